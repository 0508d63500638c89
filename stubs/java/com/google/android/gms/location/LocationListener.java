// Stand-in for Google Play services' com.google.android.gms.location.LocationListener,
// written for this project because Play services can't be had here.
package com.google.android.gms.location;

import android.location.Location;

/** Receives location fixes requested through LocationServices.FusedLocationApi. */
public interface LocationListener {
    void onLocationChanged(Location location);
}
