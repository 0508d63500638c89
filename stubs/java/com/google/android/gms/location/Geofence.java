// Stand-in for Google Play services' com.google.android.gms.location.Geofence,
// written for this project because Play services can't be had here.
package com.google.android.gms.location;

/** A circular region with an id; it only holds what its Builder was given. */
public final class Geofence {

    public static final int GEOFENCE_TRANSITION_ENTER = 1;

    public static final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private long expirationDuration;
        private int notificationResponsiveness;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis;
            return this;
        }

        public Builder setNotificationResponsiveness(int responsivenessMillis) {
            this.notificationResponsiveness = responsivenessMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /**
         * Builds from the request id alone and checks nothing, unlike Play services, whose build()
         * throws when the request id, region, transition types or expiration have not been set.
         */
        public Geofence build() {
            return new Geofence(this);
        }
    }

    private final String requestId;

    private Geofence(Builder builder) {
        requestId = builder.requestId;
    }

    public String getRequestId() {
        return requestId;
    }

}
