/*
 * Checks whether the device's location settings can serve a high-accuracy location request, and
 * hands the outcome to the main activity as a result callback. The one static method builds a
 * location-services client and a settings query holding one request, then registers the activity
 * returned by MainActivity.getInstance as the listener of the pending result.
 */
package com.brivono.iarrived.pulse.utils;

import android.content.Context;

import com.brivono.iarrived.pulse.activity.MainActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

public class EnableGPS {

    /**
     * Asks the location settings for a high-accuracy request; MainActivity.onResult opens the
     * resolution when they are not satisfied.
     */
    public static void checkAndAlert(Context context) {
        // A new client is built and connected on each call, and is held only in this local
        // variable.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        // The settings are checked against this high-accuracy request, so a device whose location
        // mode cannot give that accuracy is reported as not satisfying it.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        // The check completes asynchronously. Its LocationSettingsResult goes to whichever
        // activity instance getInstance returns at this moment.
        result.setResultCallback(MainActivity.getInstance());
    }
}
