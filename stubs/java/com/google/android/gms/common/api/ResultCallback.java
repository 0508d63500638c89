// Stand-in for Google Play services' com.google.android.gms.common.api.ResultCallback,
// written for this project because Play services can't be had here.
package com.google.android.gms.common.api;

/** Receives the result of a PendingResult on the main thread. */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
