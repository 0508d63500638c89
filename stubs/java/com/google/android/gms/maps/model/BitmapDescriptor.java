/*
 * Stand-in, written for this project, for BitmapDescriptor of Google Play services Maps
 * (com.google.android.gms.maps.model), because Play services can't be had here.
 */
package com.google.android.gms.maps.model;

/** A marker image. This stand-in only knows images that are drawable resources. */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The drawable resource id of this image. Not in the real API: the stand-in GoogleMap uses it
     * to draw the marker's pin.
     */
    public int getResourceId() {
        return resourceId;
    }
}
