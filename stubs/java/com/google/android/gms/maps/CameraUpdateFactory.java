/*
 * Stand-in, written for this project, for CameraUpdateFactory of Google Play services Maps
 * (com.google.android.gms.maps), because Play services can't be had here.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/** Makes camera moves for GoogleMap.moveCamera and animateCamera. */
public final class CameraUpdateFactory {

    /**
     * Only two factories, unlike Play services' newLatLng, zoomTo and others.
     */
    private CameraUpdateFactory() {
    }

    /** Moves the camera to exactly this position. */
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        if (cameraPosition == null) {
            throw new NullPointerException("cameraPosition must not be null");
        }
        return new CameraUpdate(cameraPosition);
    }

    /**
     * Centres the camera on the bounds and picks the largest zoom at which the bounds fit inside
     * the map view less padding pixels on each side. Bearing and tilt go back to 0.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        if (bounds == null) {
            throw new NullPointerException("bounds must not be null");
        }
        return new CameraUpdate(bounds, padding);
    }
}
