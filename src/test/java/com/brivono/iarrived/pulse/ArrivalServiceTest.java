/*
 * Robolectric tests of the arrival alarm service and the receivers around it. Each test stores
 * alarms and preferences, then opens the map screen to start the service. It feeds simulated
 * location fixes on whichever provider the service is listening to, and checks SMS, calls, toasts,
 * notifications, the media player and the vibrator. A fake clock advanced by fix() lets the tests
 * control the gap between fixes. Connectivity and boot broadcasts drive the receivers, and pausing
 * the activity or pressing the notification's close button tests shutdown.
 */
package com.brivono.iarrived.pulse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.widget.FrameLayout;

import com.brivono.iarrived.pulse.activity.MainActivity;
import com.brivono.iarrived.pulse.database.DBHandler;
import com.brivono.iarrived.pulse.utils.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The arrival alarm service and its receivers. */
public class ArrivalServiceTest extends AppTestBase {

    /**
     * The service's class name, compared with the components of started, stopped and alarm
     * intents.
     */
    private static final String SERVICE = GeofenceTransitionsIntentService.class.getName();
    private static final Uri DEFAULT_ALARM = android.provider.Settings.System.DEFAULT_ALARM_ALERT_URI;
    private static final String GPS = LocationManager.GPS_PROVIDER, NET = LocationManager.NETWORK_PROVIDER;
    /**
     * Every MediaPlayer the app creates, in creation order, collected by the create listener.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private LocationManager lm;
    private NotificationManager nm;
    private AlarmManager am;
    private ShadowSmsManager sms;
    private ShadowVibrator vib;
    /**
     * A fake clock in seconds, advanced only by fix(). Each fix's time and elapsed realtime are
     * taken from it.
     */
    private long seconds;

    @Before
    public void setUpDevice() {
        // The location and SMS permissions are granted so the service can listen for fixes and
        // send texts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.SEND_SMS);
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        sms = shadowOf(SmsManager.getDefault());
        // Registered before any player exists, so players.get(0) is the first tone played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Media info for the default alarm tone lets a player set to that tone prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, DEFAULT_ALARM), new ShadowMediaPlayer.MediaInfo());
        lm = app.getSystemService(LocationManager.class);
        nm = app.getSystemService(NotificationManager.class);
        am = app.getSystemService(AlarmManager.class);
        vib = shadowOf(app.getSystemService(Vibrator.class));
        // The database is opened so each test can write alarms and preferences before the service
        // starts.
        db();
    }

    /** Opens the map screen, which asks for the service, and runs it. */
    private GeofenceTransitionsIntentService startService() {
        // Launching the map screen asks for the service. buildService creates it from that started
        // intent and runs onStartCommand with start id 1.
        controller = launch();
        GeofenceTransitionsIntentService service = Robolectric.buildService(GeofenceTransitionsIntentService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        idle();
        // Clears started activities so that getNextStartedActivity later sees only what the alarm
        // starts.
        shadowOf(app).clearNextStartedActivities(); // the permission prompt
        return service;
    }

    /**
     * A provider counts as listened to when it has at least one location listener.
     */
    private boolean listening(String provider) {
        return !shadowOf(lm).getLocationUpdateListeners(provider).isEmpty();
    }

    /** A fix on the provider listened to, `after` seconds after the last. */
    private void fix(double lat, double lng, long after) {
        seconds += after;
        // The fix uses GPS if GPS has a listener, and the network provider otherwise.
        Location location = new Location(listening(GPS) ? GPS : NET);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Example: after = 1 and then 5 gives times of 1000 ms and 6000 ms, and elapsed times of
        // 1e9 ns and 6e9 ns.
        location.setTime(seconds * 1000);
        location.setElapsedRealtimeNanos(seconds * 1000000000L);
        shadowOf(lm).simulateLocation(location);
        idle();
    }

    private static void setPref(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        DBHandler.updateUserPreference(values, null);
    }

    /** An alarm with notify-me on at (10, lng), radius 1 in the user's unit. */
    private static void geofence(String id, String contacts, int callAlso, double lng) {
        long alarmId = DBHandler.insertAlarm(contacts, callAlso, 1);
        DBHandler.insertGeofence(id, alarmId, "10.0", String.valueOf(lng), 1f, R.drawable.red_pin, id);
    }

    private static void disable(String id) {
        ContentValues values = new ContentValues();
        values.put(DBHandler.ALARM_STATUS, 0);
        DBHandler.updateAlarmStatus(values, id);
    }

    private String sentTo() {
        // The app sends multipart messages, so only the last multipart send is read.
        return sms.getLastSentMultipartTextMessageParams().getDestinationAddress();
    }

    private String sentText() {
        // The parts are joined back into the whole message.
        return String.join("", sms.getLastSentMultipartTextMessageParams().getParts());
    }

    // Start: the map screen starts the foreground service and watchdog; the close button
    // shuts all down.
    @Test
    public void mapScreenStartsServiceAndCloseButtonShutsDown() {
        GeofenceTransitionsIntentService service = startService();

        ShadowAlarmManager.ScheduledAlarm watchdog = shadowOf(am).peekNextScheduledAlarm();
        // The watchdog repeats every 5000 ms and targets the service itself.
        assertEquals(5000, watchdog.interval);
        assertEquals(SERVICE, shadowOf(watchdog.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(Utilities.APP_NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(nm).getNotification(Utilities.APP_NOTIFICATION_ID);
        assertEquals(R.layout.custom_notification, notification.contentView.getLayoutId());
        assertTrue(listening(NET) || listening(GPS));

        // Inflates the notification's custom layout and clicks its close button, as the user
        // would.
        notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.closeOnFlash).performClick();
        idle();

        assertEquals(SERVICE, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        assertNull(shadowOf(nm).getNotification(Utilities.APP_NOTIFICATION_ID));
        // Closing from the notification also finishes the map screen.
        assertTrue(controller.get().isFinishing());
        assertFalse(listening(NET) || listening(GPS));
    }

    // Arrival: a fix inside two armed alarms disarms both, texts every contact, calls the first
    // number, posts one alarm notification with the default tone, pattern and lights.
    @Test
    public void fixInsideArmedAlarmsTextsCallsAndRingsOnce() {
        // The geocoder shadow answers with this place, so the message names its address and
        // sublocality.
        ShadowPlaceGeocoder.AT_POSITION.add(ShadowPlaceGeocoder.place("Cafe", "1 Main St", 10, 20));
        ShadowPlaceGeocoder.AT_POSITION.get(0).setSubLocality("Misericordia");
        // One contact with a name and one bare number; callAlso 1 makes the app place a call as
        // well.
        geofence("g1", "Bob:777,555", 1, 20.0);
        // At latitude 10, 0.002° of longitude is about 220 m, so g2 sits inside its own 1 km
        // radius of the fix too.
        geofence("g2", "", 0, 20.002);
        startService();

        // The fix is about 111 m from g1 and about 250 m from g2, inside both.
        fix(10.001, 20.0, 1);

        assertEquals("NO", DBHandler.getGeofence("g1").shouldNotify());
        assertEquals("NO", DBHandler.getGeofence("g2").shouldNotify());
        // Only the first number, 777, is called.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:777"), call.getData());
        // The last text went to 555, so it was sent after Bob's.
        assertEquals("555", sentTo());
        assertEquals("I have reached within 1 kms of 1 Main St\nSublocality: Misericordia\n\n[Message sent by iArrived - Location Alarm\n"
                + "https://play.google.com/store/apps/details?id=com.brivono.iarrived.pulse ]", sentText());
        // One toast per contact: a named contact shows the name, a bare number shows the number.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Message sent to Bob"));
        assertTrue(ShadowToast.showedToast("Message sent to 555"));

        // The alarm notification is posted under id 1008, separate from the foreground
        // notification.
        Notification alarm = shadowOf(nm).getNotification(1008);
        assertEquals("You have reached your destination", alarm.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals(0xff0000, alarm.ledARGB);
        // Two alarms fired on the same fix, yet only one player was created.
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(app, DEFAULT_ALARM), shadowOf(players.get(0)).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(vib.isVibrating());
        assertArrayEquals(new long[]{0, 400, 300, 600}, vib.getPattern());
    }

    // Arrival rules: a fired alarm re-arms only outside its radius; a disabled one re-arms without
    // firing; the radius is in the user's unit (miles).
    @Test
    public void fixOutsideOrDisabledAlarmReArms() {
        // UNIT "1" makes each radius of 1 mean one mile, about 1.609 km.
        setPref(DBHandler.UNIT, "1");
        geofence("g1", "555", 0, 20.0);
        geofence("g2", "666", 0, 20.0);
        // g2 is disabled and already marked as fired (NO).
        disable("g2");
        DBHandler.updateGeofenceNotificationStatus("g2", "NO");
        startService();

        fix(10.012, 20.0, 1); // about 1.3 km away: inside 1 mile
        assertEquals("555", sentTo());
        assertTrue(sentText().startsWith("I have reached within 1 miles of "));
        assertEquals("NO", DBHandler.getGeofence("g1").shouldNotify());
        // g1 fired, while the disabled g2 was set back to YES without texting 666.
        assertEquals("YES", DBHandler.getGeofence("g2").shouldNotify());

        sms.clearLastSentMultipartTextMessageParams();
        // Still inside g1 while it is marked NO, so no text is sent.
        fix(10.012, 20.0, 5);
        assertNull(sms.getLastSentMultipartTextMessageParams());

        // Latitude 10.1 is about 11 km away, outside the radius, so g1 re-arms.
        fix(10.1, 20.0, 5);
        assertEquals("YES", DBHandler.getGeofence("g1").shouldNotify());
        // Back inside after re-arming, so g1 fires again.
        fix(10.012, 20.0, 5);
        assertEquals("555", sentTo());
    }

    // Alarm settings: a stored tone the player cannot open goes to the notification; a silent
    // ringer stops vibration; lights off; the stored pattern.
    @Test
    public void alarmUsesStoredToneRingerAndLightSettings() {
        // The part after "##" is expected as the notification sound uri checked below.
        setPref(DBHandler.NOTIFICATION_TONE, "Bell##/external/audio/media/42");
        setPref(DBHandler.NOTIFICATION_LIGHTS, "0");
        setPref(DBHandler.VIBRATION_PATTERN, "0");
        Uri tone = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "42");
        // The player fails to open this tone, so the app puts the tone on the notification
        // instead.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, tone), new IOException("gone"));
        // With no contacts, the alarm neither texts nor calls.
        geofence("g1", null, 0, 20.0);
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        startService();

        fix(10.001, 20.0, 1);

        Notification alarm = shadowOf(nm).getNotification(1008);
        assertEquals(tone, alarm.sound);
        assertEquals(0, alarm.ledARGB);
        assertFalse(vib.isVibrating());
        // No contacts and callAlso 0, so no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        fix(10.1, 20.0, 5);
        fix(10.001, 20.0, 5);
        // The ringer is normal again, so after re-arming and firing again, VIBRATION_PATTERN "0"
        // gives this pattern, unlike the one in the arrival test.
        assertArrayEquals(new long[]{0, 100, 400, 200}, vib.getPattern());
    }

    // A second alarm releases the first one's sound; dismissing the alarm notification stops its
    // sound and vibration, and does nothing once the process was recreated.
    @Test
    public void dismissingAlarmStopsSoundAndVibration() throws Exception {
        geofence("g1", null, 0, 20.0);
        startService();
        fix(10.001, 20.0, 1);
        fix(10.1, 20.0, 5);
        // Fires, re-arms and fires again; the second alarm's player replaces the first, which ends
        // up released.
        fix(10.001, 20.0, 5);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // The deleteIntent is sent when the user dismisses the notification.
        PendingIntent dismiss = shadowOf(nm).getNotification(1008).deleteIntent;
        dismiss.send();
        idle();

        assertTrue(vib.isCancelled());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());

        // Clearing the static player and vibrator stands for a recreated process; the second send
        // must complete without throwing.
        ReflectionHelpers.setStaticField(GeofenceTransitionsIntentService.class, "m_mediaPlayer", null);
        ReflectionHelpers.setStaticField(GeofenceTransitionsIntentService.class, "m_vibrator", null);
        dismiss.send();
        idle();
    }

    /**
     * Sets the active network, with null meaning none, and broadcasts CONNECTIVITY_ACTION, which
     * NetworkBroadcastReceiver turns into its static flag.
     */
    private void network(NetworkInfo info) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    // Priority: high accuracy without network or after more than three minutes between fixes.
    @Test
    public void priorityFollowsNetworkAndGapBetweenFixes() {
        // The default connected network, kept so connectivity can be given back later.
        NetworkInfo connected = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // With no network when the service starts, it listens on GPS.
        network(null);
        startService();
        assertTrue(listening(GPS));

        network(connected);
        // With the network back and a fix 1 s after the last, the request switches to the network
        // provider.
        fix(11, 20, 1);
        assertTrue(listening(NET));
        network(null);
        fix(11, 20, 5);
        assertTrue(listening(GPS));

        // network back, but 4 minutes since the last fix
        network(connected);
        // 240 s since the last fix is more than three minutes, so GPS stays even with the network
        // up. The next fix, 5 s later, switches back to the network provider.
        fix(11, 20, 4 * 60);
        assertTrue(listening(GPS));
        fix(11, 20, 5);
        assertTrue(listening(NET));
    }

    // Leaving the map screen shuts all down only when no alarm is enabled.
    @Test
    public void leavingMapScreenShutsDownOnlyWithoutEnabledAlarm() {
        geofence("g1", null, 0, 20.0);
        startService();

        // While g1 is enabled, pausing keeps the service, watchdog, notification and listener.
        controller.pause();
        assertNull(shadowOf(app).getNextStoppedService());
        assertFalse(shadowOf(am).getScheduledAlarms().isEmpty());
        assertNotNull(shadowOf(nm).getNotification(Utilities.APP_NOTIFICATION_ID));
        assertTrue(listening(NET) || listening(GPS));

        controller.resume();
        idle();
        // With no enabled alarm left, the next pause shuts everything down.
        disable("g1");
        controller.pause();
        assertEquals(SERVICE, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        assertNull(shadowOf(nm).getNotification(Utilities.APP_NOTIFICATION_ID));
        assertFalse(listening(NET) || listening(GPS));
    }

    // Boot: the service starts only with start-on-reboot on and an enabled alarm.
    @Test
    public void bootStartsServiceOnlyWhenWantedAndAlarmEnabled() {
        geofence("g1", null, 0, 20.0);
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // START_ON_REBOOT is not set yet, so nothing is started.
        app.sendBroadcast(boot);
        idle();
        assertNull(shadowOf(app).getNextStartedService());

        setPref(DBHandler.START_ON_REBOOT, "1");
        app.sendBroadcast(boot);
        idle();
        assertEquals(SERVICE, shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Start-on-reboot is on but no alarm is enabled, so nothing is started.
        disable("g1");
        app.sendBroadcast(boot);
        idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
