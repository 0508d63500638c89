// Stand-in for Google Play services' com.google.android.gms.common.api.Result,
// written for this project because Play services can't be had here.
package com.google.android.gms.common.api;

/** Anything a PendingResult hands back; it always carries a Status. */
public interface Result {
    Status getStatus();
}
