/*
 * Stand-in, written for this project, for LatLngBounds of Google Play services Maps
 * (com.google.android.gms.maps.model), because Play services can't be had here.
 */
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude rectangle. When southwest.longitude is greater than northeast.longitude
 * the rectangle crosses the 180th meridian.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest == null || northeast == null) {
            throw new NullPointerException("southwest and northeast must not be null");
        }
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** The middle of the rectangle, taking a crossing of the 180th meridian into account. */
    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2.0;
        double west = southwest.longitude;
        double east = northeast.longitude;
        double lng;
        if (west <= east) {
            lng = (west + east) / 2.0;
        } else {
            lng = (west + east + 360.0) / 2.0;
        }
        return new LatLng(lat, lng);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLngBounds)) {
            return false;
        }
        LatLngBounds other = (LatLngBounds) o;
        return southwest.equals(other.southwest) && northeast.equals(other.northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    /** Grows the smallest rectangle that holds every included point. */
    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!containsLongitude(lng)) {
                // Grow on the side that needs the smaller stretch, which may cross 180.
                double eastward = (lng - east + 360.0) % 360.0;
                double westward = (west - lng + 360.0) % 360.0;
                if (eastward < westward) {
                    east = lng;
                } else {
                    west = lng;
                }
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }

        private boolean containsLongitude(double lng) {
            if (west <= east) {
                return west <= lng && lng <= east;
            }
            return lng >= west || lng <= east;
        }
    }
}
