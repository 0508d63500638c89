// Stand-in for Google Play services' com.google.android.gms.location.SettingsApi,
// written for this project because Play services can't be had here.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/** Type of LocationServices.SettingsApi. */
public interface SettingsApi {
    PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                               LocationSettingsRequest request);
}
