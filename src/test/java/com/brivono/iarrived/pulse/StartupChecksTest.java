/*
 * Robolectric tests of what MainActivity and DBHandler do at start-up. They cover the
 * location-settings prompt, the runtime permission request and its answer, saving and restoring
 * the map camera, and the default preference row of a new install. They also cover upgrades from
 * database versions 1 to 4. Each upgrade test first writes an old-schema file with one geofence
 * row and one preference row. It then opens the handler through db() and reads the converted
 * values back through DBHandler's static getters. Permission state is set on the application
 * shadow before launch().
 */
package com.brivono.iarrived.pulse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.provider.Settings;

import com.brivono.iarrived.pulse.activity.MainActivity;
import com.brivono.iarrived.pulse.database.DBHandler;
import com.brivono.iarrived.pulse.database.GeofenceEntity;
import com.brivono.iarrived.pulse.database.UserPreferenceEntity;
import com.brivono.iarrived.pulse.fragments.LocationFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * app, launch(), db() and idle() are inherited from AppTestBase.
 */
public class StartupChecksTest extends AppTestBase {

    /**
     * The geofence table as versions 1 to 4 created it. The statement is left unclosed so a test
     * appends either the alarm_status column or just the closing parenthesis.
     */
    private static final String GEOFENCES_V1 = "CREATE TABLE geofences(id TEXT(1000) PRIMARY KEY,"
            + "alarm_id NUMERIC,latitude TEXT,longitude TEXT,radius NUMERIC,markerCode NUMERIC,"
            + "markerId TEXT,shouldNotify TEXT";
    /**
     * The preference table of version 2, also left open: tests for versions 3 and 4 append the
     * unit and start_on_reboot columns.
     */
    private static final String PREFS_V2 = "CREATE TABLE userPrefs(multiColoredMarkers INTEGER,"
            + "satelliteView INTEGER,keepScreenOn INTEGER,showTraffic INTEGER,enableCompass INTEGER,"
            + "notificationTone TEXT,vibration INTEGER,vibrationPattern TEXT,notificationLights INTEGER,"
            + "id INTEGER";
    private static final String ALARMS = "CREATE TABLE alarms(id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "contactNumber TEXT,callAlso INTEGER,notifyMe INTEGER)";

    /**
     * Granting all of these leaves launch nothing to request, so any activity started for a result
     * can only be the settings screen.
     */
    private static final String[] ALL = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.VIBRATE, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS};

    private void setGps(boolean on) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location as a whole stays on; only the GPS provider follows the argument.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** Writes the database file "iArrived" as an older app version left it. */
    private void oldDatabase(int version, String geofences, String prefs, String geofenceRow, String prefsRow) {
        // Same name the handler uses, so db() finds an existing file of the given version and
        // upgrades it instead of creating a new one.
        File file = app.getDatabasePath(DBHandler.DATABASE_NAME);
        // The databases folder may not exist yet when nothing has opened a database before.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL(ALARMS);
        old.execSQL(geofences);
        old.execSQL(prefs);
        // Rows are raw SQL value lists, so their values must follow the column order of the CREATE
        // statements above.
        old.execSQL("INSERT INTO geofences VALUES(" + geofenceRow + ")");
        old.execSQL("INSERT INTO userPrefs VALUES(" + prefsRow + ")");
        // The version is stored in the file itself, where an open helper reads it to choose the
        // upgrade path.
        old.setVersion(version);
        old.close();
        // The default prefs row is written on a fresh install only; this is an existing one.
        com.brivono.iarrived.pulse.utils.Settings.setValue("initUserPrefs", "initialized");
    }

    // Map ready: with GPS off the location settings open for GPS_REQUEST_CODE; with GPS on nothing opens.
    @Test
    public void mapReadyChecksLocationSettings() {
        // All granted, so the only activity opened for a result is the settings one.
        shadowOf(app).grantPermissions(ALL);
        setGps(false);
        MainActivity off = launch().get();
        ShadowActivity.IntentForResult started = shadowOf(off).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.getAction());
        assertEquals(1000, started.requestCode);
        // A second started-for-result activity would be a permission or other screen; none may
        // follow the settings one.
        assertNull(shadowOf(off).getNextStartedActivityForResult());

        // A second launch in the same test, now with GPS on, must start nothing for a result.
        setGps(true);
        MainActivity on = launch().get();
        assertNull(shadowOf(on).getNextStartedActivityForResult());
    }

    // Launch asks for every permission still missing, with request 101.
    @Test
    public void launchRequestsMissingPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.VIBRATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED);
        MainActivity activity = launch().get();
        // Only the most recent request is kept, so all missing permissions are expected in a
        // single request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        // The order follows ALL with the three granted ones left out: INTERNET,
        // RECEIVE_BOOT_COMPLETED and VIBRATE.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
    }

    // The answer: denied location, storage and SMS named in one toast; granted fine location turns on my-location.
    @Test
    public void permissionAnswerNamesDeniedAndEnablesMyLocation() {
        MainActivity activity = launch().get();
        // Nothing is granted before launch, so my-location starts off.
        assertFalse(LocationFragment.m_googleMap.isMyLocationEnabled());
        // The grant is also made on the application shadow, so what the activity can query matches
        // the granted answer passed below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // The answer is passed by hand. Five entries are denied, but the expected toast names only
        // coarse location, storage and SMS, not VIBRATE or READ_CONTACTS, and each name ends with
        // a newline.
        activity.onRequestPermissionsResult(101,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.VIBRATE,
                        Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS},
                new int[]{granted, denied, denied, denied, denied, denied});
        assertEquals("The following permissions were not granted: ACCESS_COARSE_LOCATION\n"
                + "READ_EXTERNAL_STORAGE\nSEND_SMS\n", ShadowToast.getTextOfLatestToast());
        assertTrue(LocationFragment.m_googleMap.isMyLocationEnabled());
    }

    // Camera: saved when the map screen pauses, put back on the map when it comes back.
    @Test
    public void cameraSavedOnPauseAndRestored() {
        ActivityController<MainActivity> first = launch();
        // On a first start the camera is at 0,0, so a later equal position can only have come back
        // from the save.
        assertEquals(new LatLng(0, 0), LocationFragment.m_googleMap.getCameraPosition().target);
        CameraPosition where = new CameraPosition.Builder().target(new LatLng(48.85, 2.35))
                .zoom(12f).tilt(30f).bearing(90f).build();
        LocationFragment.m_googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(where));
        // The first activity is taken down fully and pending work is run, before the second launch
        // must find the saved camera.
        first.pause().stop().destroy();
        idle();

        launch();
        // Target, zoom, tilt and bearing set above must all come back.
        assertEquals(where, LocationFragment.m_googleMap.getCameraPosition());
    }

    // New install: the single default preference row.
    @Test
    public void newInstallHasDefaultPrefsRow() {
        // Launching on an empty install creates the preference row that the static getter then
        // reads.
        launch();
        UserPreferenceEntity prefs = DBHandler.getUserPreference();
        assertEquals(1, prefs.getMultiColoredMarkers());
        assertEquals(0, prefs.getSatelliteView());
        assertEquals(0, prefs.getKeepScreenOn());
        assertEquals(0, prefs.getShowTraffic());
        assertEquals(1, prefs.getEnableCompass());
        // The tone is stored as the path of the default alarm sound's URI.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).getPath(), prefs.getNotificationTone());
        assertEquals(1, prefs.getVibration());
        assertEquals("1", prefs.getVibrationPattern());
        assertEquals(1, prefs.getNotificationLights());
        assertEquals("0", prefs.getUnit());
        assertEquals(1, count("userPrefs"));
    }

    private int count(String table) {
        // The table name is joined into the SQL, so only fixed names from these tests are passed.
        Cursor c = DBHandler.getInstance(app).getReadableDatabase().rawQuery("select count(*) from " + table, null);
        try {
            // count(*) always yields exactly one row, so the result of moveToFirst needs no check.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    // Upgrade from 2: unit and start-on-reboot added, radii metres to km, text values to codes.
    @Test
    public void upgradeFromVersion2() {
        // Version 2 kept radii in metres and text values. After the upgrade the 1500 radius reads
        // 1.5 and 'Medium' reads as code "1". The added unit is "0" and start-on-reboot is 1, and
        // multi-coloured markers reads 0 though the old row held 1.
        oldDatabase(2, GEOFENCES_V1 + ",alarm_status INTEGER)", PREFS_V2 + ")",
                "'g1',1,'10.0','20.0',1500,3,'m0','YES',0",
                "1,0,0,0,1,'tone',1,'Medium',1,1");
        // Opening the handler runs the upgrade on the file written above.
        db();
        // alarm_status, already present in version 2, keeps its stored 0.
        GeofenceEntity g = DBHandler.getGeofence("g1");
        assertEquals(1.5f, g.getRadius(), 0f);
        assertEquals(0, g.getAlarmStatus());
        UserPreferenceEntity prefs = DBHandler.getUserPreference();
        assertEquals(0, prefs.getMultiColoredMarkers());
        assertEquals("1", prefs.getVibrationPattern());
        assertEquals("0", prefs.getUnit());
        assertEquals(1, prefs.getStartOnReboot());
        assertEquals("tone", prefs.getNotificationTone());
        assertEquals(1, count("userPrefs"));
    }

    // Upgrade from 3 or 4: only vibration pattern and unit names become codes.
    @Test
    public void upgradeFromVersion3() {
        upgradeCodesNamesOnly(3);
    }

    @Test
    public void upgradeFromVersion4() {
        upgradeCodesNamesOnly(4);
    }

    private void upgradeCodesNamesOnly(int version) {
        // From these versions the radius is already in kilometres and 1.5 must stay 1.5. 'Long'
        // becomes "2" and 'Mile' becomes "1". Multi-coloured markers keeps 1, unlike the version 2
        // upgrade, and start-on-reboot keeps 0.
        oldDatabase(version, GEOFENCES_V1 + ",alarm_status INTEGER)", PREFS_V2 + ",unit TEXT,start_on_reboot INTEGER)",
                "'g1',1,'10.0','20.0',1.5,3,'m0','YES',1",
                "1,0,0,0,1,'tone',1,'Long',1,1,'Mile',0");
        db();
        assertEquals(1.5f, DBHandler.getGeofence("g1").getRadius(), 0f);
        UserPreferenceEntity prefs = DBHandler.getUserPreference();
        assertEquals(1, prefs.getMultiColoredMarkers());
        assertEquals("2", prefs.getVibrationPattern());
        assertEquals("1", prefs.getUnit());
        assertEquals(0, prefs.getStartOnReboot());
    }

    // Upgrade from 1: only the status column is added, every geofence enabled (1).
    @Test
    public void upgradeFromVersion1AddsStatusAndPrefsColumns() {
        // Version 1 has no alarm_status column. The upgrade adds it with 1 for the existing
        // geofence and also runs the later conversions, so the 1500 metre radius ends up as 1.5
        // and the unit and start-on-reboot columns are added.
        oldDatabase(1, GEOFENCES_V1 + ")", PREFS_V2 + ")",
                "'g1',1,'10.0','20.0',1500,3,'m0','YES'",
                "1,0,0,0,1,'tone',1,'Medium',1,1");
        db();
        List<GeofenceEntity> all = DBHandler.getGeofences();
        assertEquals(1, all.size());
        assertEquals(1, all.get(0).getAlarmStatus());
        assertEquals(1, DBHandler.getEnabledGeofenceCount());
        // and the user prefs get the unit and start-on-reboot columns, radii in kilometres
        assertEquals(1.5f, all.get(0).getRadius(), 1e-6f);
        assertEquals("0", DBHandler.getUnit());
        assertEquals(1, DBHandler.getStartOnReboot());
    }
}
