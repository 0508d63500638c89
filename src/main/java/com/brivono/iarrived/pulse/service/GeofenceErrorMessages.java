package com.brivono.iarrived.pulse.service;

import android.content.Context;

/**
 * Map error codes to messages.
 */
public class GeofenceErrorMessages {

    // Suppresses default constructor, ensuring non-instantiability.
    private GeofenceErrorMessages() {
    }

    /**
     * Returns the error string for a geofencing error code.
     */
    public static String getErrorString(Context context, int errorCode) {
        // Codes 1000 to 1002 get fixed English text; any other code, including success or a
        // negative value, falls through to "Unknown Error".
        switch (errorCode) {
            case 1000:
                return "Geofence Not Available";
            case 1001:
                return "Too Many Geofence";
            case 1002:
                return "Too Many Pending Intents";
            default:
                return "Unknown Error";
        }
    }
}
