/*
 * Stand-in, written for this project, for CameraPosition of Google Play services Maps
 * (com.google.android.gms.maps.model), because Play services can't be had here.
 */
package com.google.android.gms.maps.model;

/** Where the map camera looks: a target point, a zoom level, a tilt and a bearing in degrees. */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    private CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        if (target == null) {
            throw new NullPointerException("null camera target");
        }
        // Unlike Play services, which rejects a tilt outside 0 to 90 and wraps the bearing into
        // [0, 360), this stub keeps both as given.
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CameraPosition)) {
            return false;
        }
        CameraPosition other = (CameraPosition) o;
        return target.equals(other.target)
                && Float.compare(zoom, other.zoom) == 0
                && Float.compare(tilt, other.tilt) == 0
                && Float.compare(bearing, other.bearing) == 0;
    }

    @Override
    public int hashCode() {
        int result = target.hashCode();
        result = 31 * result + Float.floatToIntBits(zoom);
        result = 31 * result + Float.floatToIntBits(tilt);
        return 31 * result + Float.floatToIntBits(bearing);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt
                + ", bearing=" + bearing + "}";
    }

    /** Builds a CameraPosition; zoom, tilt and bearing default to 0, the target is required. */
    public static final class Builder {
        private LatLng target;
        private float zoom;
        private float tilt;
        private float bearing;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
