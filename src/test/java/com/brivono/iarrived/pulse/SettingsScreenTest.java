/*
 * Opens the drawer's items of a launched MainActivity and the CallFragment Activity that the
 * settings item starts. It checks what is stored through DBHandler, how it changes the live
 * GoogleMap and MainActivity's window, and how often the interstitial ad appears. openSettings()
 * sets the shared main field and builds CallFragment from the intent MainActivity asked to start,
 * so main is the Activity whose map and window the settings screen changes. Preferences are seeded
 * with storePreference before the screen opens and are read back with DBHandler getters
 * afterwards. The ad count lives in adsClosed, fed by a listener on InterstitialManager's static
 * ad.
 */
package com.brivono.iarrived.pulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivono.iarrived.pulse.activity.MainActivity;
import com.brivono.iarrived.pulse.database.DBHandler;
import com.brivono.iarrived.pulse.database.UserPreferenceEntity;
import com.brivono.iarrived.pulse.fragments.CallFragment;
import com.brivono.iarrived.pulse.fragments.LocationFragment;
import com.brivono.iarrived.pulse.utils.InterstitialManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's settings, rate and share items, the settings screen (CallFragment) and the interstitial. */
public class SettingsScreenTest extends AppTestBase {

    /**
     * Holds the MainActivity that select() works on. Each launch replaces it.
     */
    private MainActivity main;

    private void select(int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // onNavigationItemSelected is called directly with the menu item instead of clicking the
        // drawer. The idle() after it runs posted work such as started Activities and the ad.
        main.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        idle();
    }

    /** Launches MainActivity, picks the drawer's settings item and starts the Activity it asked for. */
    private CallFragment openSettings() {
        main = launch().get();
        select(R.id.action_system_settings);
        // getNextStartedActivity takes the intent MainActivity asked to start. The assert checks
        // that it targets CallFragment.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CallFragment.class.getName(), started.getComponent().getClassName());
        // CallFragment is built from that intent, so it receives the same action and extras.
        CallFragment settings = Robolectric.buildActivity(CallFragment.class, started).setup().get();
        idle();
        return settings;
    }

    private static void storePreference(String column, Object value) {
        ContentValues values = new ContentValues();
        // Integer values go in as Integer. Any other value is cast to String, so passing another
        // type throws ClassCastException.
        if (value instanceof Integer) values.put(column, (Integer) value);
        else values.put(column, (String) value);
        // The null second argument is passed as is to DBHandler.updateUserPreference.
        DBHandler.updateUserPreference(values, null);
    }

    // Job: the settings item opens CallFragment, whose controls show the stored preferences
    @Test
    public void settingsItemOpensScreenShowingStoredPreferences() {
        db();
        storePreference(DBHandler.SATELLITE_VIEW, 1);
        storePreference(DBHandler.ENABLE_COMPASS, 0);
        storePreference(DBHandler.START_ON_REBOOT, 1);
        // The stored texts "2" and "1" are expected as spinner positions 2 and 1.
        storePreference(DBHandler.VIBRATION_PATTERN, "2");
        storePreference(DBHandler.UNIT, "1");
        // The tone is stored as "title##path", and only the title "Bell" is expected on screen.
        storePreference(DBHandler.NOTIFICATION_TONE, "Bell##/internal/audio/media/7");

        CallFragment settings = openSettings();

        // every control can be brought on screen (the empty ad view below takes no room)
        for (int id : new int[]{R.id.marker_switch, R.id.satellite_switch, R.id.reboot_switch, R.id.screen_on_switch,
                R.id.traffic_switch, R.id.compass_switch, R.id.vibration_switch, R.id.lights_switch,
                R.id.vibration_spinner, R.id.unit_spinner, R.id.notification_selector_button}) {
            View control = settings.findViewById(id);
            // With immediate set to true, the parents scroll the control into view at once.
            // getGlobalVisibleRect then returns true only if some part of the control is visible.
            control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
            assertTrue(control.getGlobalVisibleRect(new Rect()));
        }
        // The marker, vibration and lights switches were not seeded, so their checked state is the
        // default of a new database.
        assertTrue(((Switch) settings.findViewById(R.id.marker_switch)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.satellite_switch)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.compass_switch)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.traffic_switch)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.screen_on_switch)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.vibration_switch)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.lights_switch)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.reboot_switch)).isChecked());
        assertEquals(2, ((Spinner) settings.findViewById(R.id.vibration_spinner)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.unit_spinner)).getSelectedItemPosition());
        assertEquals("Bell", ((TextView) settings.findViewById(R.id.selected_notification_tone)).getText().toString());
    }

    // The settings screen's up arrow is handled by going up to the map screen (the system's
    // activity manager, not Robolectric, then finishes the settings screen)
    @Test
    public void upArrowGoesUpToMapScreen() {
        CallFragment settings = openSettings();
        // clickMenuItem returns true only when the home item was handled.
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), settings.getSupportParentActivityIntent().getComponent().getClassName());
    }

    // Job: each control stores its change at once; satellite, traffic and compass change the live
    // map, keep-screen-on sets/clears MainActivity's window flag, the vibration pattern stores its position
    @Test
    public void controlsStoreChangesAndApplyThem() {
        CallFragment settings = openSettings();
        GoogleMap map = LocationFragment.getGoogleMapInstance();
        // The flag is used as a mask, so the window checks look at just this bit.
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        settings.findViewById(R.id.satellite_switch).performClick();
        settings.findViewById(R.id.traffic_switch).performClick();
        settings.findViewById(R.id.compass_switch).performClick();
        settings.findViewById(R.id.screen_on_switch).performClick();
        settings.findViewById(R.id.marker_switch).performClick();
        settings.findViewById(R.id.reboot_switch).performClick();
        settings.findViewById(R.id.vibration_switch).performClick();
        settings.findViewById(R.id.lights_switch).performClick();
        ((Spinner) settings.findViewById(R.id.vibration_spinner)).setSelection(2);
        idle();

        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(map.isTrafficEnabled());
        assertFalse(map.getUiSettings().isCompassEnabled());
        assertEquals(keepOn, main.getWindow().getAttributes().flags & keepOn);
        UserPreferenceEntity prefs = DBHandler.getUserPreference();
        assertEquals(1, prefs.getSatelliteView());
        assertEquals(1, prefs.getShowTraffic());
        assertEquals(0, prefs.getEnableCompass());
        assertEquals(1, prefs.getKeepScreenOn());
        // Each click flips the starting state. Marker, vibration and lights go from on to 0,
        // reboot goes from off to 1, and compass goes from on to 0.
        assertEquals(0, prefs.getMultiColoredMarkers());
        assertEquals(1, prefs.getStartOnReboot());
        assertEquals(0, prefs.getVibration());
        assertEquals(0, prefs.getNotificationLights());
        assertEquals("2", prefs.getVibrationPattern());

        // and back: a second tap undoes each effect
        settings.findViewById(R.id.satellite_switch).performClick();
        settings.findViewById(R.id.traffic_switch).performClick();
        settings.findViewById(R.id.compass_switch).performClick();
        settings.findViewById(R.id.screen_on_switch).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertFalse(map.isTrafficEnabled());
        assertTrue(map.getUiSettings().isCompassEnabled());
        assertEquals(0, main.getWindow().getAttributes().flags & keepOn);
        prefs = DBHandler.getUserPreference();
        assertEquals(0, prefs.getSatelliteView());
        assertEquals(0, prefs.getShowTraffic());
        assertEquals(1, prefs.getEnableCompass());
        assertEquals(0, prefs.getKeepScreenOn());
    }

    // Job: choosing the other unit stores it, converts every circle and later radius texts follow it;
    // the current unit (as the spinner reports it on opening) changes nothing
    @Test
    public void unitChangeConvertsCirclesAndRadiusTexts() {
        db();
        // Unit "1" is stored before opening, so the circle is drawn from the stored 2f as 2 ×
        // 1609.34 = 3218.68 m, which is 2 miles.
        storePreference(DBHandler.UNIT, "1");
        long alarmId = DBHandler.insertAlarm("", 0, 1);
        DBHandler.insertGeofence("g1", alarmId, "10.5", "20.25", 2f, R.drawable.red_pin, "m0");
        CallFragment settings = openSettings();
        Circle circle = LocationFragment.m_circleMarkerMap.values().iterator().next();
        // Opening the screen makes the spinner report position 1, the current unit. The radius is
        // still 3218.68 m, not converted a second time.
        assertEquals(2 * 1609.34, circle.getRadius(), 1e-2);

        Spinner unit = settings.findViewById(R.id.unit_spinner);
        unit.setSelection(0);
        idle();
        assertEquals("0", DBHandler.getUnit());
        // Position 0 stores "0" and redraws the same 2 as 2 × 1000 = 2000 m.
        assertEquals(2000, circle.getRadius(), 1e-2);

        // later radius texts: the alarm's details now speak of kilometres
        View mapView = ((LocationFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .getChildFragmentManager().findFragmentById(R.id.mapView).getView();
        // The marker's view is found by the tag "m0", the value given to insertGeofence. Clicking
        // it opens the alarm's details dialog.
        mapView.findViewWithTag("m0").performClick();
        idle();
        MaterialDialog details = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.radius_in_kms),
                ((TextView) details.findViewById(R.id.radius_hint_title)).getText().toString());
        details.dismiss();

        // Switching back to position 1 turns 2000 m into 3218.68 m again.
        unit.setSelection(1);
        idle();
        assertEquals("1", DBHandler.getUnit());
        assertEquals(2 * 1609.34, circle.getRadius(), 1e-2);
    }

    // Job: the tone selector opens the ringtone picker; a pick (request 3) is stored as "title##path"
    // and its title shown; a cancelled pick keeps the stored tone
    @Test
    public void notificationTonePickIsStoredAndShown() {
        CallFragment settings = openSettings();
        TextView shown = settings.findViewById(R.id.selected_notification_tone);
        // a new install stores only the default tone's path (no "##"): the default label is shown
        assertEquals(main.getString(R.string.default_alarm_tone), shown.getText().toString());

        settings.findViewById(R.id.notification_selector_button).performClick();
        // The picker is started for a result with request code 3, which is the code the result
        // below is delivered under.
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        assertEquals(3, picker.requestCode);

        // the ringtone is a row of the device's media store (Robolectric's fake media provider)
        ContentValues tone = new ContentValues();
        tone.put(MediaStore.MediaColumns.TITLE, "Chime");
        tone.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
        // Inserting into the internal audio media store returns a content Uri whose row carries
        // the title "Chime".
        Uri picked = app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, tone);
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        // The stored tone is the title, then "##", then the Uri's path.
        assertEquals("Chime##" + picked.getPath(), DBHandler.getNotificationTone());
        assertEquals("Chime", shown.getText().toString());

        // a file Uri is titled by its last path segment
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("file:///sdcard/Bells.ogg")));
        assertEquals("Bells.ogg##/sdcard/Bells.ogg", DBHandler.getNotificationTone());
        assertEquals("Bells.ogg", shown.getText().toString());

        // A cancelled pick with null data leaves the stored tone and the label unchanged.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Bells.ogg##/sdcard/Bells.ogg", DBHandler.getNotificationTone());
        assertEquals("Bells.ogg", shown.getText().toString());
    }

    // Job: Rate opens the app's store page; Share opens a chooser with the share text and link
    @Test
    public void rateAndShareOpenStoreAndChooser() {
        main = launch().get();
        String link = "https://play.google.com/store/apps/details?id=com.brivono.iarrived.pulse";

        select(R.id.action_like);
        // Rate starts a VIEW intent on the app's store link.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(link), rate.getData());

        select(R.id.action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.choose_one), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the SEND intent under EXTRA_INTENT, with the text containing both
        // the hint message and the store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(main.getString(R.string.msg_hint)));
        assertTrue(text.contains(link));
    }

    /**
     * Counts the interstitial's closes, which serve as the count of its shows.
     */
    private int adsClosed;

    private void countAdShows() {
        // This replaces the ad's listener. onAdClosed counts the close and loads a new ad, so a
        // further show would be possible and the at-most-once check means something.
        InterstitialManager.INTERSTITIAL_AD.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adsClosed++;
                InterstitialManager.INTERSTITIAL_AD.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    // Job: after a drawer selection the interstitial shows at most once per MainActivity
    @Test
    public void interstitialShownOncePerMainActivity() {
        main = launch().get();
        countAdShows();
        select(R.id.action_like);
        // The first selection on a fresh MainActivity shows the ad once.
        assertEquals(1, adsClosed);
        select(R.id.action_share);
        select(R.id.action_view_all);
        // Later selections on the same MainActivity show no further ad.
        assertEquals(1, adsClosed);

        // A new launch starts the count over per Activity. The listener is placed again on
        // INTERSTITIAL_AD as it stands after this launch.
        main = launch().get();
        countAdShows();
        select(R.id.action_share);
        assertEquals(2, adsClosed);
    }
}
