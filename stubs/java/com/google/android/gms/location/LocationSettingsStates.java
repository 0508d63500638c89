// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsStates,
// written for this project because Play services can't be had here.
package com.google.android.gms.location;

/** Whether the device has a GPS provider and whether it is switched on. */
public final class LocationSettingsStates {

    /**
     * No isGpsUsable getter, unlike Play services.
     */
    private final boolean gpsPresent;
    private final boolean gpsUsable;

    LocationSettingsStates(boolean gpsPresent, boolean gpsUsable) {
        this.gpsPresent = gpsPresent;
        this.gpsUsable = gpsUsable;
    }

}
