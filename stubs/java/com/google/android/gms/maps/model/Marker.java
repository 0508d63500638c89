/*
 * Stand-in, written for this project, for Marker of Google Play services Maps
 * (com.google.android.gms.maps.model), because Play services can't be had here.
 */
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * A marker on a GoogleMap. It keeps its own state and tells the map that owns it when something
 * the map shows has changed, or when it was removed.
 */
public final class Marker {

    private final String id;
    private final Consumer<Marker> onChange;
    private final Consumer<Marker> onRemove;
    private final LatLng position;
    private final String title;
    private String snippet;
    private boolean visible = true;
    private boolean draggable;
    private boolean infoWindowShown;
    private boolean removed;

    /**
     * Made by the stand-in GoogleMap.addMarker, not by the app. onChange is called after a change
     * the map has to show, onRemove once when the marker is removed.
     */
    public Marker(String id, MarkerOptions options, Consumer<Marker> onChange,
            Consumer<Marker> onRemove) {
        this.id = id;
        this.onChange = onChange;
        this.onRemove = onRemove;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.draggable = options.isDraggable();
    }

    /** "m0", "m1", ... in the order the markers were added to their map. */
    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        changed();
    }

    public boolean isVisible() {
        return visible;
    }

    /** Hiding a marker also closes its info window. */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            infoWindowShown = false;
        }
        changed();
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /** Opens this marker's info window; the map closes any other open one. */
    public void showInfoWindow() {
        if (removed) {
            return;
        }
        infoWindowShown = true;
        changed();
    }

    public void hideInfoWindow() {
        if (!infoWindowShown) {
            return;
        }
        infoWindowShown = false;
        changed();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Takes the marker off its map. getId and the getters still answer afterwards. */
    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        infoWindowShown = false;
        onRemove.accept(this);
    }

    private void changed() {
        if (!removed) {
            onChange.accept(this);
        }
    }

    @Override
    public String toString() {
        return "Marker{id=" + id + ", position=" + position + ", title=" + title + "}";
    }
}
