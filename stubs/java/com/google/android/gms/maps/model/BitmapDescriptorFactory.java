/*
 * Stand-in, written for this project, for BitmapDescriptorFactory of Google Play services Maps
 * (com.google.android.gms.maps.model), because Play services can't be had here.
 */
package com.google.android.gms.maps.model;

/** Makes marker images. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** An image drawn from the given drawable resource. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
