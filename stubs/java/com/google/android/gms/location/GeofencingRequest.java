// Stand-in for Google Play services' com.google.android.gms.location.GeofencingRequest,
// written for this project because Play services can't be had here.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A list of geofences plus an initial trigger; it only holds what its Builder was given. */
public final class GeofencingRequest {

    public static final int INITIAL_TRIGGER_ENTER = 1;

    public static final class Builder {
        private final List<Geofence> geofences = new ArrayList<Geofence>();
        private int initialTrigger;

        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }

        public Builder addGeofences(List<Geofence> geofences) {
            this.geofences.addAll(geofences);
            return this;
        }

        public GeofencingRequest build() {
            // An empty list is accepted, while the real builder throws when no geofence was added.
            return new GeofencingRequest(geofences, initialTrigger);
        }
    }

    private final List<Geofence> geofences;
    private final int initialTrigger;

    private GeofencingRequest(List<Geofence> geofences, int initialTrigger) {
        this.geofences = Collections.unmodifiableList(new ArrayList<Geofence>(geofences));
        this.initialTrigger = initialTrigger;
    }

    public List<Geofence> getGeofences() {
        return geofences;
    }

}
