/*
 * Stand-in, written for this project, for Circle of Google Play services Maps
 * (com.google.android.gms.maps.model), because Play services can't be had here.
 */
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * A circle on a GoogleMap, radius in metres. It tells the map that owns it when it changed or
 * was removed.
 */
public final class Circle {

    private final Consumer<Circle> onChange;
    private final Consumer<Circle> onRemove;
    private final LatLng center;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;
    private double radius;
    private boolean visible = true;
    private boolean removed;

    /**
     * Made by the stand-in GoogleMap.addCircle, not by the app. onChange is called after a change
     * the map has to show, onRemove once when the circle is removed.
     */
    public Circle(CircleOptions options, Consumer<Circle> onChange, Consumer<Circle> onRemove) {
        this.onChange = onChange;
        this.onRemove = onRemove;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
        changed();
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    /** Takes the circle off its map. */
    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        onRemove.accept(this);
    }

    private void changed() {
        if (!removed) {
            onChange.accept(this);
        }
    }
}
