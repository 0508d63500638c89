// Stand-in for Google Play services' com.google.android.gms.location.LocationServices,
// written for this project because Play services can't be had here.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Location entry points, built on the device's android.location.LocationManager (reached through
 * the client's context):
 * - FusedLocationApi asks the GPS provider for PRIORITY_HIGH_ACCURACY and the network provider
 *   otherwise (the other one if the chosen provider does not exist), with the request's interval
 *   as minimum time, no minimum distance, on the main looper.
 * - SettingsApi reports SUCCESS when the GPS provider is enabled, else RESOLUTION_REQUIRED.
 * - GeofencingApi: geofences are never registered with a service, so removal just succeeds.
 */
public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocation();

    public static final SettingsApi SettingsApi = new Settings();

    public static final GeofencingApi GeofencingApi = new Geofencing();

    private LocationServices() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static PendingResult<Status> success() {
        return PendingResult.of(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    private static final class FusedLocation implements FusedLocationProviderApi {

        /** One registration per app listener. */
        private static final class Registration {
            final LocationManager manager;
            final android.location.LocationListener androidListener;

            Registration(LocationManager manager, android.location.LocationListener androidListener) {
                this.manager = manager;
                this.androidListener = androidListener;
            }
        }

        private final Map<LocationListener, Registration> registrations =
                new IdentityHashMap<LocationListener, Registration>();

        /**
         * Replaces any earlier registration of the same listener. A missing location permission
         * surfaces as the SecurityException thrown by LocationManager.
         */
        @Override
        public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client,
                                                                         LocationRequest request,
                                                                         final LocationListener listener) {
            LocationManager manager = locationManager(client);
            String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            List<String> providers = manager.getAllProviders();
            if (providers != null && !providers.contains(provider)) {
                String other = LocationManager.GPS_PROVIDER.equals(provider)
                        ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
                if (providers.contains(other)) {
                    provider = other;
                }
            }

            android.location.LocationListener androidListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };

            // Only the interval reaches the LocationManager, and the fastest interval is ignored.
            // The client is not checked for being connected, unlike Play services, which throws
            // IllegalStateException for a client that is not yet connected.
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, androidListener,
                    Looper.getMainLooper());

            Registration previous = registrations.put(listener, new Registration(manager, androidListener));
            if (previous != null) {
                previous.manager.removeUpdates(previous.androidListener);
            }
            return success();
        }

        @Override
        public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client,
                                                                        LocationListener listener) {
            Registration registration = registrations.remove(listener);
            if (registration != null) {
                registration.manager.removeUpdates(registration.androidListener);
            }
            return success();
        }
    }

    private static final class Settings implements SettingsApi {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                          LocationSettingsRequest request) {
            LocationManager manager = locationManager(client);
            List<String> providers = manager.getAllProviders();
            boolean gpsPresent = providers != null && providers.contains(LocationManager.GPS_PROVIDER);
            // Only the GPS provider is judged, and the request's contents are ignored, unlike Play
            // services, which checks the settings the request's location requests need.
            boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Status status = new Status(gpsEnabled
                    ? LocationSettingsStatusCodes.SUCCESS
                    : LocationSettingsStatusCodes.RESOLUTION_REQUIRED);
            return PendingResult.of(new LocationSettingsResult(status,
                    new LocationSettingsStates(gpsPresent, gpsEnabled)));
        }
    }

    private static final class Geofencing implements GeofencingApi {
        @Override
        public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> geofenceRequestIds) {
            // Always succeeds and removes nothing, unlike Play services, which removes the
            // geofences registered under those ids.
            return success();
        }
    }
}
