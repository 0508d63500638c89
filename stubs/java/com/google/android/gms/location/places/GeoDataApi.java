// Stand-in for Google Play services' com.google.android.gms.location.places.GeoDataApi,
// written for this project because Play services can't be had here.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLngBounds;

/** Type of Places.GeoDataApi. */
public interface GeoDataApi {
    PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                         LatLngBounds bounds,
                                                                         AutocompleteFilter filter);
}
