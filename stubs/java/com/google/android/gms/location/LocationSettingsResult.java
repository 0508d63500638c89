// Stand-in for Google Play services' com.google.android.gms.location.LocationSettingsResult,
// written for this project because Play services can't be had here.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/** Result of SettingsApi.checkLocationSettings. */
public final class LocationSettingsResult implements Result {

    private final Status status;
    private final LocationSettingsStates states;

    LocationSettingsResult(Status status, LocationSettingsStates states) {
        this.status = status;
        this.states = states;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return states;
    }
}
