// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsStatusCodes,
// written for this project because Play services can't be had here.
package com.google.android.gms.location;

/** Status codes of a location settings check. */
public final class LocationSettingsStatusCodes {

    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
    /**
     * Play services uses 8502.
     */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8;

    private LocationSettingsStatusCodes() {
    }
}
