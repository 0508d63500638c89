package com.brivono.iarrived.pulse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivono.iarrived.pulse.database.DBHandler;
import com.brivono.iarrived.pulse.utils.MessageUtils;
import com.brivono.iarrived.pulse.utils.Settings;
import com.brivono.iarrived.pulse.utils.UnitUtil;

/**
 * A extended BroadcastReceiver which get launched when
 * Boot completed
 * <p>
 * Receives BOOT COMPLETED and
 * starts the GeofenceTransitionsIntentService
 */
public class SystemRebootBroadcastReceiver extends BroadcastReceiver
{
    public SystemRebootBroadcastReceiver()
    {
    }

    /**
     * Called one time when boot completed
     * Retrieves the Service status from database
     *
     * @param context is the application's context
     * @param intent  is an Intent triggering a system broadcast
     *                (BOOT COMPLETED)
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {

        // Exceptions are swallowed so a failure here does nothing instead of crashing the boot
        // broadcast.
        try {
            Settings settings = new Settings(context);
            DBHandler dbHandler = DBHandler.getInstance(context);

            int startOnReboot = dbHandler.getStartOnReboot();

            // The service is started only when start-on-reboot equals 1 and at least one geofence
            // is enabled.
            if (startOnReboot == 1)
            {
                    int enabledGeofenceCount = dbHandler.getEnabledGeofenceCount();

                    if (enabledGeofenceCount > 0) {
                        // Units and messages are loaded before the service starts because the
                        // service reads UnitUtil and MessageUtils when geofences fire.
                        UnitUtil.loadUnit();

                        MessageUtils messageUtils = new MessageUtils(context);
                        Intent intentGeofenceService = new Intent(context, GeofenceTransitionsIntentService.class);
                        context.startService(intentGeofenceService);
                    }
            }
        }
        catch (Exception e) {
        }
    }
}
