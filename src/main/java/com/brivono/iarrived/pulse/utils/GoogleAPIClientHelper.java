/*
 * Keeps one shared Play Services location client, one geofence pending intent and a context in
 * static fields, so every instance and static call works on the same objects. Create an instance
 * with a context first, since the pending intent and toasts read that context, then call
 * buildGoogleApiClient so the removal calls have a client. getGeofencingRequest builds a single
 * enter-only circular geofence; the removal methods unregister geofences by request id, taking the
 * ids from the database or from the caller. Removal failures from a SecurityException and add
 * results passed to onResult are reported as short toasts.
 */
package com.brivono.iarrived.pulse.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.brivono.iarrived.pulse.GeofenceTransitionsIntentService;
import com.brivono.iarrived.pulse.database.DBHandler;

import java.util.ArrayList;
import java.util.List;

public class GoogleAPIClientHelper implements ResultCallback<Status> {

    private static Context m_context;
    private static GoogleApiClient m_googleApiClient;
    private static PendingIntent m_geofencePendingIntent;

    /**
     * Only the first context passed in is kept; later instances reuse it even if they pass a
     * different one.
     */
    public GoogleAPIClientHelper(Context context)
    {
        if(m_context == null)
            m_context = context;
    }
    /**
     * Synchronized so two threads cannot both see a null client and build two; later calls return
     * the first client unchanged.
     */
    public synchronized GoogleApiClient buildGoogleApiClient()
    {
        if(m_googleApiClient == null) {
            // A fresh service object receives the connection and connection-failure callbacks of
            // the client.
            GeofenceTransitionsIntentService geofenceTransitionsIntentService = new GeofenceTransitionsIntentService();
            m_googleApiClient = new GoogleApiClient.Builder(m_context)
                    .addConnectionCallbacks(geofenceTransitionsIntentService)
                    .addOnConnectionFailedListener(geofenceTransitionsIntentService)
                    .addApi(LocationServices.API)
                    .build();
            // connect() returns before the connection is made, so the returned client may not be
            // connected yet.
            m_googleApiClient.connect();
        }
        return m_googleApiClient;
    }

    public static GoogleApiClient getGoogleApiClient() {
        return m_googleApiClient;
    }

    /**
     * Builds the pending intent lazily on first use, then returns the same one on every call.
     */
    public static PendingIntent getGeofencePendingIntent() {
        createGeofencePendingIntent();
        return m_geofencePendingIntent;
    }

    public static GeofencingRequest getGeofencingRequest(double latitude, double longitude, float radius, Double id)
    {
        // Without an id, one is made from the coordinates and the current time; for example
        // latitude 10 and longitude 20 at time 5000 ms give 200 + 5000 = 5200.0.
        if(id == null)
            id = latitude * longitude + System.currentTimeMillis();

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        ArrayList<Geofence> geofencesList = new ArrayList<>();
        // The request id is the decimal text of the double id, so 5200.0 becomes "5200.0".
        Geofence geofence = new Geofence.Builder()
                .setRequestId(Double.toString(id))
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(6306511852580896768L)
                .setNotificationResponsiveness(50)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();

        geofencesList.add(geofence);

        builder.addGeofences(geofencesList);
        return builder.build();
    }

    /**
     * Only builds the request and returns the request id of its single geofence; nothing is sent
     * to the location client here.
     */
    public static String addGeofence(double latitude, double longitude, float radius, Double id)
    {
        GeofencingRequest geofencingRequest = GoogleAPIClientHelper.getGeofencingRequest(latitude, longitude, radius, id);
        List<Geofence>  geofenceList = geofencingRequest.getGeofences();
        return geofenceList.get(0).getRequestId();
    }

    private static void createGeofencePendingIntent() {
        if (m_geofencePendingIntent == null) {
            Intent intent = new Intent(m_context, GeofenceTransitionsIntentService.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes the system reuse a matching pending
            // intent and replace its extras.
            m_geofencePendingIntent = PendingIntent.getService(m_context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    public static void removeGeofences()
    {
        try{
            List<String> ids = DBHandler.getGeofenceIds();
            // A null or empty id list returns early so no removal call is made.
            if(ids == null || ids.isEmpty())
                return;
            // Uses the shared client, so buildGoogleApiClient must have run first.
            LocationServices.GeofencingApi.removeGeofences(m_googleApiClient, ids);
        }
        catch(SecurityException ex)
        {
            Toast.makeText(m_context, "Error occurred while removing old Geofence", Toast.LENGTH_SHORT).show();
        }
    }

    public static void removeGeofencesByID(String id)
    {
        try{
            List<String> alarmIds = new ArrayList<>();
            alarmIds.add(id);
            if(alarmIds == null || alarmIds.isEmpty())
                return;

            LocationServices.GeofencingApi.removeGeofences(m_googleApiClient, alarmIds);
        }
        catch(SecurityException ex)
        {
            Toast.makeText(m_context, "Error occurred while removing old Geofence", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResult(Status status) {
        // Called with the status of an add request for which this object was registered as the
        // result callback.
        if (status.isSuccess()) {
            Toast.makeText(m_context, "Geofence added successfully.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(m_context,"Error occured while adding Geofence", Toast.LENGTH_SHORT).show();
        }
    }
}
