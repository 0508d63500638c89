// Stand-in for Google Play services' com.google.android.gms.common.api.Status,
// written for this project because Play services can't be had here.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

/**
 * Outcome of a call: a status code (0 = success). Code 6 means the user can fix the problem by
 * turning location on; startResolutionForResult then opens the system location settings.
 */
public final class Status implements Result {

    private static final int SUCCESS = 0;
    private static final int RESOLUTION_REQUIRED = 6;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    public boolean hasResolution() {
        return statusCode == RESOLUTION_REQUIRED;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /**
     * Opens the system location settings for the activity's result with the given request code.
     * Does nothing when this status has no resolution.
     */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (!hasResolution()) {
            return;
        }
        // This opens the settings directly, while the real Status starts its resolution intent.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
