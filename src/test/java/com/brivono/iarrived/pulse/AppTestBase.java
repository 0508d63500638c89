/*
 * A base for Robolectric tests of the app. It sets the app's static fields back before each test,
 * by reflection for private ones and directly for public ones. It also gives helpers to open the
 * database, launch MainActivity, and run queued main-looper work. Subclasses read app for system
 * services and call idle() after any action that posts work.
 */
package com.brivono.iarrived.pulse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brivono.iarrived.pulse.activity.MainActivity;
import com.brivono.iarrived.pulse.database.DBHandler;
import com.brivono.iarrived.pulse.fragments.CallFragment;
import com.brivono.iarrived.pulse.fragments.LocationFragment;
import com.brivono.iarrived.pulse.utils.GoogleAPIClientHelper;
import com.brivono.iarrived.pulse.utils.InterstitialManager;
import com.brivono.iarrived.pulse.utils.Settings;
import com.brivono.iarrived.pulse.utils.UnitUtil;
import com.brivono.iarrived.pulse.utils.Utilities;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app keeps its state in static fields; Robolectric gives each test a new application, so
 * they are set back to what a newly started process has.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaceGeocoder.class)
public abstract class AppTestBase {

    /**
     * Set again before each test; subclasses use it for system services and shadows.
     */
    protected Application app;

    @Before
    public void resetStatics() {
        app = RuntimeEnvironment.getApplication();
        // Clearing DBHandler's singleton and database fields makes getInstance open a new database
        // bound to the new application.
        for (String field : new String[]{"DB_HANDLER", "DATABASE", "m_context"}) {
            ReflectionHelpers.setStaticField(DBHandler.class, field, null);
        }
        for (String field : new String[]{"m_context", "m_googleApiClient", "m_geofencePendingIntent"}) {
            ReflectionHelpers.setStaticField(GoogleAPIClientHelper.class, field, null);
        }
        for (String field : new String[]{"m_googleApiClient", "m_context", "m_notificationManager",
                "m_mediaPlayer", "m_vibrator", "m_wakeLock", "m_dbHandler", "_this"}) {
            ReflectionHelpers.setStaticField(GeofenceTransitionsIntentService.class, field, null);
        }
        // This field is a boolean, so it is set to false rather than null.
        ReflectionHelpers.setStaticField(GeofenceTransitionsIntentService.class, "isInitialized", false);
        ReflectionHelpers.setStaticField(NetworkBroadcastReceiver.class, "m_isNetworkAvailable", false);
        ReflectionHelpers.setStaticField(MainActivity.class, "m_mainActivity", null);
        // Collections held in static fields are emptied in place rather than replaced.
        Utilities.m_unusedMarkers.clear();
        LocationFragment.m_circleMarkerMap.clear();
        LocationFragment.chipListAll.clear();
        LocationFragment.CURRENT_MARKER = null;
        LocationFragment.m_googleMap = null;
        LocationFragment.FLOATING_SEARCH_VIEW = null;
        CallFragment.SETTINGS_ACTIVITY_ACTIVE = false;
        MainActivity.isAdClicked = false;
        UnitUtil.UNIT = null;
        UnitUtil.unitNumber = 0;
        // The timer is stopped before the ad is dropped.
        InterstitialManager.stopTimer();
        InterstitialManager.INTERSTITIAL_AD = null;
        ShadowPlaceGeocoder.reset();
        // Constructed only for its effect on the new application; the instance is not kept.
        new Settings(app);
    }

    /** Opens the database the way the app does. */
    protected DBHandler db() {
        return DBHandler.getInstance(app);
    }

    /** Starts MainActivity as Android would, and runs what it posted (the map is handed over then). */
    protected ActivityController<MainActivity> launch() {
        // setup() takes the activity through create and resume and makes it visible; only after
        // idle() is the map handed over.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
