/*
 * Geocodes a typed or spoken place name, drops a marker on the map and moves the camera there,
 * then saves the place through Settings. The query is first cleaned by fixVoiceSearchQuery; if
 * nothing is found, the search is retried once without the first comma-separated part before a
 * not-found toast. Both lookups call the Geocoder directly and block the calling thread, and the
 * saved values need Settings and MessageUtils to have been set up.
 */
package com.brivono.iarrived.pulse.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SearchViewUtils {

    public static boolean search(String search, Context context, GoogleMap googleMap) {
        double latitude = 0;
        double longitude = 0;
        // The camera zooms to at least 13, or keeps the map's current zoom when that is closer; a
        // map at 15 stays at 15.
        float zoom = 13;
        Address addr = null;

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            search = fixVoiceSearchQuery(search);
            // Only the first match is asked for and used.
            List<Address> addresses = geocoder.getFromLocationName(search, 1);
            if (addresses != null && !addresses.isEmpty()) {
                addr = addresses.get(0);
                latitude = addr.getLatitude();
                longitude = addr.getLongitude();
                float mapZoom = googleMap.getCameraPosition().zoom;
                if (mapZoom > zoom)
                    zoom = mapZoom;
                Utilities.addMarkerAndAnimateCamera(googleMap, String.valueOf(latitude)
                        , String.valueOf(longitude), zoom);
            } else {
                // Retry without the first comma-separated part of the query
                String[] splits = search.split(",");
                // For "Cafe, Main St, Town" the loop builds ", Main St, Town" and the substring
                // after the first comma gives "Main St, Town"; with a single part it gives an
                // empty string.
                String subStringSearch = "";
                for (int i = 1; i < splits.length; i++) {
                    subStringSearch += "," + splits[i];
                }
                subStringSearch = subStringSearch.substring(subStringSearch.indexOf(',') + 1).trim();
                addresses = geocoder.getFromLocationName(subStringSearch, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    addr = addresses.get(0);
                    latitude = addr.getLatitude();
                    longitude = addr.getLongitude();
                    float mapZoom = googleMap.getCameraPosition().zoom;
                    if (mapZoom > zoom)
                        zoom = mapZoom;
                    Utilities.addMarkerAndAnimateCamera(googleMap, String.valueOf(latitude)
                            , String.valueOf(longitude), zoom);
                } else
                    Toast.makeText(context, MessageUtils.PLACE_NOT_FOUND, Toast.LENGTH_LONG).show();
            }
        } catch (IOException ex) {
            // An IOException leaves addr null only when no address was taken, so nothing is saved
            // afterwards.
            Toast.makeText(
                    context,
                    MessageUtils.PLACE_SEARCH_ERROR,
                    Toast.LENGTH_SHORT).show();
        }
        // When nothing was found addr is null, and the saved place is kept.
        if (addr != null) try {
            Settings.setValue(Settings.LATITUDE, Double.toString(latitude));
            Settings.setValue(Settings.LONGITUDE, Double.toString(longitude));
            Settings.setValue(Settings.FEATURE_NAME, addr.getFeatureName());
            Settings.setValue(Settings.ZOOM, String.valueOf(zoom));
        } catch (Exception ex2) {
        }
        // The result is false for every outcome, found or not.
        return false;
    }


    public SearchViewUtils() {

    }

    /**
     * Collapses a query whose two comma-separated halves match once trimmed, so "Paris, Paris"
     * becomes "Paris"; queries with one part or three or more parts come back unchanged.
     */
    public static String fixVoiceSearchQuery(String query) {
        String tempQuery = query;
        String[] splits = tempQuery.split(",");
        if (splits.length == 2) {
            if (splits[0].trim().equals(splits[1].trim()))
            {
                tempQuery = splits[0];
            }
        }
        return tempQuery;
    }
}
