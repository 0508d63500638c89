// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult,
// written for this project because Play services can't be had here.
package com.google.android.gms.common;

/** Why a GoogleApiClient could not connect: an error code and a readable message. */
public class ConnectionResult {

    private final int errorCode;
    private final String errorMessage;

    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + ", message=" + errorMessage + "}";
    }
}
