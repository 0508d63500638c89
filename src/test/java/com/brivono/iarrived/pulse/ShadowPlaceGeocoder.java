/*
 * Robolectric shadow for android.location.Geocoder that answers from static test data. Forward
 * lookups by name reply through the listener from PLACES. Reverse lookups return AT_POSITION.
 * While failing is set, name lookups go to onError instead. The maps and the flag are static, so
 * every Geocoder instance shares them, and they must be cleared through reset() between tests.
 */
package com.brivono.iarrived.pulse;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's geocoder, which the host provides: answers place names and positions from what a
 * test put in, or fails like a geocoder without network when {@link #failing} is set.
 */
@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {

    public static final Map<String, List<Address>> PLACES = new HashMap<>();
    public static final List<Address> AT_POSITION = new ArrayList<>();
    public static boolean failing;

    static void reset() {
        PLACES.clear();
        AT_POSITION.clear();
        failing = false;
    }

    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
            double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude,
            Geocoder.GeocodeListener listener) {
        if (failing) {
            listener.onError("no network");
            return;
        }
        // A name with no entry gives an empty result, not an error. The list is cut to maxResults,
        // so three stored places with maxResults 1 give only the first. The sublist is a view into
        // the stored list, not a copy.
        List<Address> found = PLACES.containsKey(locationName) ? PLACES.get(locationName) : new ArrayList<Address>();
        listener.onGeocode(found.subList(0, Math.min(maxResults, found.size())));
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // The given position is ignored and failing is not checked: every reverse lookup gets the
        // same stored list, copied and cut to maxResults.
        return new ArrayList<>(AT_POSITION.subList(0, Math.min(maxResults, AT_POSITION.size())));
    }

    /** A place as a geocoder returns it. */
    public static Address place(String featureName, String addressLine, double latitude, double longitude) {
        // The locale is fixed to US whatever the device locale is.
        Address address = new Address(java.util.Locale.US);
        address.setFeatureName(featureName);
        address.setAddressLine(0, addressLine);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }
}
