/*
 * Stand-in, written for this project, for UiSettings of Google Play services Maps
 * (com.google.android.gms.maps), because Play services can't be had here.
 */
package com.google.android.gms.maps;

/**
 * The map's user interface switches. This stand-in only keeps them; it draws no buttons.
 * Zoom controls start off, the others start on.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled;
    private boolean mapToolbarEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean compassEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
