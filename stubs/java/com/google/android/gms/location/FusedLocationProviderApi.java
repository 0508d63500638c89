// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi,
// written for this project because Play services can't be had here.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/** Type of LocationServices.FusedLocationApi. */
public interface FusedLocationProviderApi {
    PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                 LocationListener listener);

    PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
