// Stand-in for Google Play services' com.google.android.gms.location.places.Places,
// written for this project because Play services can't be had here.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Place autocomplete built on the device's android.location.Geocoder. The lookup runs when the
 * PendingResult is awaited: new Geocoder(client context).getFromLocationName(query, 10), one
 * prediction per Address. The bounds and filter are not used. A geocoder IOException gives a
 * buffer with status code 7 (not success) and no predictions.
 */
public final class Places {

    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");

    public static final GeoDataApi GeoDataApi = new GeocoderGeoData();

    private static final int MAX_RESULTS = 10;
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_NETWORK_ERROR = 7;

    private Places() {
    }

    private static final class GeocoderGeoData implements GeoDataApi {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(final GoogleApiClient client,
                                                                                    final String query,
                                                                                    LatLngBounds bounds,
                                                                                    AutocompleteFilter filter) {
            return new PendingResult<AutocompletePredictionBuffer>() {
                @Override
                protected AutocompletePredictionBuffer produce() {
                    return lookUp(client, query);
                }
            };
        }
    }

    private static AutocompletePredictionBuffer lookUp(GoogleApiClient client, String query) {
        List<Address> addresses;
        try {
            // Predictions come from android.location.Geocoder, not the Places web service, so the
            // results and their order follow the device's geocoder. An empty or null address list
            // still gives status 0.
            addresses = new Geocoder(client.getContext()).getFromLocationName(query, MAX_RESULTS);
        } catch (IOException e) {
            return new AutocompletePredictionBuffer(new Status(STATUS_NETWORK_ERROR),
                    new ArrayList<AutocompletePrediction>());
        }
        List<AutocompletePrediction> predictions = new ArrayList<AutocompletePrediction>();
        if (addresses != null) {
            for (Address address : addresses) {
                predictions.add(toPrediction(query, address));
            }
        }
        return new AutocompletePredictionBuffer(new Status(STATUS_SUCCESS), predictions);
    }

    /**
     * Primary text: the feature name. Secondary text: the comma-separated parts of the address
     * lines (or, without lines, locality, admin area and country), leaving out parts equal to the
     * feature name, joined with ", ". Without a feature name the first part becomes the primary text.
     */
    private static AutocompletePrediction toPrediction(String query, Address address) {
        List<String> parts = new ArrayList<String>();
        if (address.getMaxAddressLineIndex() >= 0) {
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                String line = address.getAddressLine(i);
                if (line != null) {
                    for (String part : line.split(",")) {
                        addPart(parts, part);
                    }
                }
            }
        } else {
            addPart(parts, address.getLocality());
            addPart(parts, address.getAdminArea());
            addPart(parts, address.getCountryName());
        }

        String primary = address.getFeatureName() == null ? "" : address.getFeatureName().trim();
        if (primary.length() == 0 && !parts.isEmpty()) {
            primary = parts.remove(0);
        }

        StringBuilder secondary = new StringBuilder();
        for (String part : parts) {
            if (part.equalsIgnoreCase(primary)) {
                continue;
            }
            if (secondary.length() > 0) {
                secondary.append(", ");
            }
            secondary.append(part);
        }
        return new AutocompletePrediction(query, primary, secondary.toString());
    }

    private static void addPart(List<String> parts, String part) {
        if (part == null) {
            return;
        }
        String trimmed = part.trim();
        if (trimmed.length() > 0) {
            parts.add(trimmed);
        }
    }
}
