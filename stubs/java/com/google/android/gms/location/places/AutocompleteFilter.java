// Stand-in for Google Play services' com.google.android.gms.location.places.AutocompleteFilter,
// written for this project because Play services can't be had here.
package com.google.android.gms.location.places;

/** Filter type of GeoDataApi.getAutocompletePredictions; the app passes null and it is ignored. */
public final class AutocompleteFilter {
    private AutocompleteFilter() {
    }
}
