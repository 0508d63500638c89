// Stand-in for Google Play services' com.google.android.gms.location.GeofencingApi,
// written for this project because Play services can't be had here.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

/** Type of LocationServices.GeofencingApi. */
public interface GeofencingApi {
    PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds);
}
