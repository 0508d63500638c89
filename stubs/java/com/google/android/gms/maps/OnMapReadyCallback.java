/*
 * Stand-in, written for this project, for OnMapReadyCallback of Google Play services Maps
 * (com.google.android.gms.maps), because Play services can't be had here.
 */
package com.google.android.gms.maps;

/** Called on the main thread with the fragment's map once its view exists. */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
