/*
 * Robolectric tests that drive the map screen the way a user would. They long-press the map view,
 * tap the pin views, fill in MaterialDialogs and pick items from the drawer, then check the
 * database, the toasts and the markers and circles on the map. The map is read from
 * LocationFragment's static m_googleMap after each start(). Alarms are either written straight to
 * DBHandler before a start, which the new map then draws, or created through the dialogs. A second
 * start() in a test gives a new activity and map over the same database, which is how a reopened
 * screen is simulated.
 */
package com.brivono.iarrived.pulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivono.iarrived.pulse.activity.MainActivity;
import com.brivono.iarrived.pulse.database.AlarmEntity;
import com.brivono.iarrived.pulse.database.DBHandler;
import com.brivono.iarrived.pulse.database.GeofenceEntity;
import com.brivono.iarrived.pulse.fragments.LocationFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.plumillonforge.android.chipview.ChipView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Alarms on the map: add, details, edit, delete, and the drawer's alarm actions. */
public class AlarmsTest extends AppTestBase {

    /**
     * Expected fill colour of the circle of an enabled alarm, as asserted after saving with the
     * status switch on.
     */
    private static final int PINK = 0x20FF4081;
    /**
     * Expected fill colour of the circle of a disabled alarm, as asserted after the status switch
     * is turned off.
     */
    private static final int GREY = 0x20000000;
    /**
     * Set by start() or directly; mapView, pickContact and drawer all act on this activity.
     */
    private MainActivity activity;

    @Before
    public void gpsOn() {
        // GPS on, so only the contact pickers are started for a result
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Launches a new MainActivity, runs its posted work, and returns the map that LocationFragment
     * then holds statically. Calling it again within a test replaces the activity and the map.
     */
    private GoogleMap start() {
        activity = launch().get();
        return LocationFragment.m_googleMap;
    }

    /**
     * The map fragment is a child of the fragment in fragment_container. Its view receives long
     * clicks and holds one pin view per marker, each tagged with the marker id.
     */
    private View mapView() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentById(R.id.mapView).getView();
    }

    /**
     * The camera is centred on the given point at zoom 10 before the long click. The test then
     * finds the new alarm by these coordinates, for example getGeofence(10.5, 20.25). The last
     * marker is returned, which relies on the long press having appended one.
     */
    private Marker longPressAt(GoogleMap map, double lat, double lng) {
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(10).build()));
        mapView().performLongClick();
        idle();
        return map.getMarkers().get(map.getMarkers().size() - 1);
    }

    /**
     * Clicking the pin view tagged with the marker id opens a MaterialDialog, which is returned as
     * the latest dialog shown.
     */
    private MaterialDialog tap(Marker marker) {
        mapView().findViewWithTag(marker.getId()).performClick();
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    // "add contact", answered by the picker with one contact
    private void pickContact(MaterialDialog dialog, int requestCode, final String name, final String number) {
        dialog.findViewById(R.id.contact_numberLabel).performClick();
        // The click must have started an activity for a result. Its request code tells which
        // dialog, add or edit, is waiting for the contact.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // Putting the number in the uri gives each pick its own uri to register a cursor for.
        Uri uri = Uri.parse("content://com.android.contacts/data/" + number);
        // A one-row fake cursor. Phone.NUMBER maps to column 0 and any other column maps to 1, so
        // getString returns the number for 0 and the name otherwise. Ann/555 therefore becomes the
        // chip "Ann:555".
        shadowOf(app.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return Phone.NUMBER.equals(column) ? 0 : 1; }
            @Override public String getString(int index) { return index == 0 ? number : name; }
            @Override public void close() { }
        });
        // Delivering RESULT_OK with that uri lets the app read the fake cursor and add a chip.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /**
     * Joins the text1 label of each chip, each followed by ";". Two chips give "Ann:555;Bob:777;"
     * and an empty ChipView gives "".
     */
    private static String chips(ChipView view) {
        String s = "";
        for (int i = 0; i < view.getChildCount(); i++) {
            s += ((TextView) view.getChildAt(i).findViewById(android.R.id.text1)).getText() + ";";
        }
        return s;
    }

    /**
     * Writes an alarm row (callAlso 0, notify 1) and its geofence (radius 2, red pin) straight to
     * the database. The map shows it only on the next start().
     */
    private static void storeAlarm(String id, String contacts, String lat, String lng) {
        DBHandler.insertGeofence(id, DBHandler.insertAlarm(contacts, 0, 1), lat, lng, 2f, R.drawable.red_pin, "m0");
    }

    /**
     * Calls the activity's navigation handler directly with the drawer's menu item, instead of
     * clicking the drawer, then runs the posted work.
     */
    private void drawer(int itemId) {
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(itemId));
        idle();
    }

    /**
     * Acts on the latest platform AlertDialog, which is used for the confirmation questions. press
     * acts on MaterialDialogs instead.
     */
    private static void confirm(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    private static void press(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
        idle();
    }

    private static String text(MaterialDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Only the latest toast is read; earlier toasts in the same test are not checked.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // Add: long press, tap, the Add-alarm dialog (validation, contact chips), save in miles
    @Test
    public void addAlarmFromLongPressedMarker() {
        // The database is opened before start() so the unit preference can be written first.
        db();
        ContentValues unit = new ContentValues();
        unit.put(DBHandler.UNIT, "1");
        // UNIT "1" selects miles, which shows in the radius hint and in the circle's radius below.
        DBHandler.updateUserPreference(unit, null);
        GoogleMap map = start();

        Marker marker = longPressAt(map, 10.5, 20.25);
        assertEquals("Tap to add an alarm", marker.getTitle());

        MaterialDialog dialog = tap(marker);
        assertEquals("Add alarm", dialog.getTitleView().getText().toString());
        assertEquals("Radius in miles", text(dialog, R.id.txt_radius_hint));
        EditText radius = (EditText) dialog.findViewById(R.id.txt_radius_add);
        // An empty radius and one with two dots are both refused, and the dialog stays open.
        for (String bad : new String[]{"", "1.2.3"}) {
            radius.setText(bad);
            press(dialog, DialogAction.POSITIVE);
            assertEquals("Please enter a valid radius", toast());
            assertTrue(dialog.isShowing());
        }

        ChipView chipView = (ChipView) dialog.findViewById(R.id.input_contact);
        pickContact(dialog, LocationFragment.REQUEST_CONTACT, "Ann", "555");
        pickContact(dialog, LocationFragment.REQUEST_CONTACT, "Bob", "777");
        assertEquals("Ann:555;Bob:777;", chips(chipView));
        // Clicking a chip removes it. Child 1 is Bob, which leaves only Ann.
        chipView.getChildAt(1).performClick();
        assertEquals("Ann:555;", chips(chipView));

        ((Switch) dialog.findViewById(R.id.switch_notifyMe)).setChecked(true);
        radius.setText("2");
        press(dialog, DialogAction.POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals("Location alarm saved successfully", toast());

        GeofenceEntity geofence = DBHandler.getGeofence(10.5, 20.25);
        assertEquals(2f, geofence.getRadius(), 1e-6);
        AlarmEntity alarm = DBHandler.getAlarm(geofence.getAlarmId());
        // Stored contacts are name:number pairs, each followed by a comma, whereas chips() joins
        // them with ";".
        assertEquals("Ann:555,", alarm.getContactNumber());
        assertEquals(1, alarm.getNotifyMe());

        Circle circle = LocationFragment.m_circleMarkerMap.get(marker.getId());
        // A radius of 2 miles is drawn in metres: 2 × 1609.34 = 3218.68.
        assertEquals(2 * 1609.34, circle.getRadius(), 0.01);
        assertEquals(marker.getPosition(), circle.getCenter());
        assertEquals(PINK, circle.getFillColor());
        // Once the alarm is saved, the same marker opens the details dialog instead of the add
        // dialog.
        assertEquals("Alarm details", tap(marker).getTitleView().getText().toString());
    }

    // Details: shown from the rows; radius, contacts, notify and status edited and saved; reopened
    @Test
    public void alarmDetailsEditedSavedAndReopened() {
        db();
        // No unit preference is written, so the stored radius 2 is shown in kms.
        storeAlarm("g1", "Ann:555,Bob:777,", "10.5", "20.25");
        GoogleMap map = start();
        Marker marker = map.getMarkers().get(0);

        MaterialDialog dialog = tap(marker);
        assertEquals("2", text(dialog, R.id.radius));
        assertEquals("Radius in kms", text(dialog, R.id.radius_hint_title));
        ChipView chipView = (ChipView) dialog.findViewById(R.id.contact_number);
        assertEquals("Ann:555;Bob:777;", chips(chipView));
        Switch notify = (Switch) dialog.findViewById(R.id.notify_me);
        Switch status = (Switch) dialog.findViewById(R.id.alarm_status_switch);
        assertTrue(notify.isChecked());
        assertTrue(status.isChecked());

        // edit_alarm switches the details dialog to editing, with the radius field filled from the
        // stored row.
        dialog.findViewById(R.id.edit_alarm).performClick();
        EditText radius = (EditText) dialog.findViewById(R.id.txt_radius_add);
        assertEquals("2", radius.getText().toString());
        radius.setText("3");
        // The edit dialog asks for contacts with its own request code, and new chips are appended
        // after the stored ones.
        pickContact(dialog, LocationFragment.REQUEST_CONTACT_EDIT, "Cy", "999");
        assertEquals("Ann:555;Bob:777;Cy:999;", chips(chipView));
        chipView.getChildAt(0).performClick();
        assertEquals("Bob:777;Cy:999;", chips(chipView));
        notify.setChecked(false);
        status.setChecked(false);
        press(dialog, DialogAction.POSITIVE);
        assertFalse(dialog.isShowing());

        GeofenceEntity geofence = DBHandler.getGeofence("g1");
        assertEquals(3f, geofence.getRadius(), 1e-6);
        // The status switch is saved in the geofence row and the notify switch in the alarm row.
        assertEquals(0, geofence.getAlarmStatus());
        AlarmEntity alarm = DBHandler.getAlarm(geofence.getAlarmId());
        assertEquals("Bob:777,Cy:999,", alarm.getContactNumber());
        assertEquals(0, alarm.getNotifyMe());
        Circle circle = LocationFragment.m_circleMarkerMap.get(marker.getId());
        // Saving replaces the circle rather than adding a second one. It is grey because the alarm
        // is disabled, and 3 km is drawn as 3000 m.
        assertEquals(1, map.getCircles().size());
        assertEquals(GREY, circle.getFillColor());
        assertEquals(3000, circle.getRadius(), 1e-6);

        // reopened: drawn grey; a non-numeric radius is refused, status on draws it pink
        map = start();
        assertEquals(GREY, map.getCircles().get(0).getFillColor());
        dialog = tap(map.getMarkers().get(0));
        status = (Switch) dialog.findViewById(R.id.alarm_status_switch);
        assertFalse(status.isChecked());
        dialog.findViewById(R.id.edit_alarm).performClick();
        ((EditText) dialog.findViewById(R.id.txt_radius_add)).setText("2km");
        status.setChecked(true);
        press(dialog, DialogAction.POSITIVE);
        // "2km" is refused and the radius stays 3, but the status change is still stored and the
        // circle is redrawn pink.
        assertEquals("Please enter a valid radius", toast());
        geofence = DBHandler.getGeofence("g1");
        assertEquals(3f, geofence.getRadius(), 1e-6);
        assertEquals(1, geofence.getAlarmStatus());
        assertEquals(1, map.getCircles().size());
        assertEquals(PINK, map.getCircles().get(0).getFillColor());
        assertEquals(3000, map.getCircles().get(0).getRadius(), 1e-6);
    }

    // Details: Delete asks (No keeps the alarm), Yes removes both rows, the marker and its circle
    @Test
    public void deleteAlarmFromDetails() {
        db();
        storeAlarm("g1", "Ann:555,", "10.5", "20.25");
        GoogleMap map = start();
        MaterialDialog dialog = tap(map.getMarkers().get(0));
        // NEGATIVE in the details dialog is Delete. It asks through an AlertDialog, and that
        // dialog's negative button keeps the alarm.
        press(dialog, DialogAction.NEGATIVE);
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, DBHandler.getGeofenceCount());

        // The details dialog stays open after No, so Delete can be pressed again.
        press(dialog, DialogAction.NEGATIVE);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals("Alarm removed successfully", toast());
        assertEquals(0, DBHandler.getGeofenceCount());
        // The removed alarm comes back as an entity whose id is null, not as null.
        assertNull(DBHandler.getAlarm(1).getId());
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(map.getCircles().isEmpty());
    }

    // Drawer "view all": toast without alarms, else camera to the bounds of all alarms (disabled too)
    @Test
    public void viewAllAlarmsFromDrawer() {
        start();
        // With no stored alarm, the drawer action only shows a toast.
        drawer(R.id.action_view_all);
        assertEquals("No alarms found", toast());

        storeAlarm("g1", "", "10.0", "20.0");
        storeAlarm("g2", "", "30.0", "40.0");
        ContentValues off = new ContentValues();
        off.put(DBHandler.ALARM_STATUS, 0);
        // g2 is disabled, yet view all still fits it into the camera.
        DBHandler.updateAlarmStatus(off, "g2");
        GoogleMap map = start();
        // The camera is moved to (10, 20) first, so the checks below show that the drawer action
        // moved it.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(10, 20)).zoom(10).build()));
        drawer(R.id.action_view_all);
        // The camera target is the centre of the bounds: latitude (10 + 30) / 2 = 20 and longitude
        // (20 + 40) / 2 = 30.
        assertEquals(20.0, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(30.0, map.getCameraPosition().target.longitude, 1e-9);
        // zoomed out so that both pins (their bottom centre) are on the map view
        for (Marker marker : map.getMarkers()) {
            View pin = mapView().findViewWithTag(marker.getId());
            // A pin points with its bottom centre: translation plus half the width, and
            // translation plus the full height.
            float x = pin.getTranslationX() + pin.getMeasuredWidth() / 2f;
            float y = pin.getTranslationY() + pin.getMeasuredHeight();
            assertTrue(x > 0 && x < mapView().getWidth() && y > 0 && y < mapView().getHeight());
        }
    }

    // Reopened map screen: a spare marker of the earlier map does not count as unused on the new one
    @Test
    public void reopenedMapForgetsEarlierUnusedMarkers() {
        ActivityController<MainActivity> first = launch();
        activity = first.get();
        // Leaves a marker without an alarm on the first map.
        longPressAt(LocationFragment.m_googleMap, 1.5, 2.5);
        storeAlarm("g1", "Ann:555,", "10.5", "20.25");
        activity.finish();
        // The first activity is destroyed before the second start, as leaving the screen would do.
        first.pause().stop().destroy();

        GoogleMap map = start();
        assertEquals("Alarm details", tap(map.getMarkers().get(0)).getTitleView().getText().toString());
        // Only markers of the new map may count as unused, so the earlier spare marker must not be
        // reported.
        drawer(R.id.action_remove_unused_markers);
        assertEquals("No unused markers", toast());
    }

    // Drawer "delete all": toast without alarms, else asks, then clears the map and both tables
    @Test
    public void deleteAllAlarmsFromDrawer() {
        GoogleMap map = start();
        // Nothing is stored yet, so the first call finds no alarms.
        drawer(R.id.action_delete_all_alarms);
        assertEquals("No alarms found", toast());

        storeAlarm("g1", "Ann:555,", "10.5", "20.25");
        map = start();
        // A spare marker is added next to the stored alarm, and delete all must clear both.
        longPressAt(map, 1.5, 2.5);
        drawer(R.id.action_delete_all_alarms);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(map.getCircles().isEmpty());
        assertEquals(0, DBHandler.getGeofenceCount());
        assertNull(DBHandler.getAlarm(1).getId());

        // the cleared long-pressed marker is no unused marker any more
        drawer(R.id.action_remove_unused_markers);
        assertEquals("No unused markers", toast());
    }

    // Drawer "remove unused markers": toast without any, else asks, then removes markers without alarm
    @Test
    public void removeUnusedMarkersFromDrawer() {
        db();
        storeAlarm("g1", "", "10.5", "20.25");
        GoogleMap map = start();
        // The marker of the stored alarm does not count as unused.
        drawer(R.id.action_remove_unused_markers);
        assertEquals("No unused markers", toast());

        Marker kept = map.getMarkers().get(0);
        longPressAt(map, 1.5, 2.5);
        longPressAt(map, 3.5, 4.5);
        // One marker for the stored alarm plus the two long-pressed ones.
        assertEquals(3, map.getMarkers().size());
        drawer(R.id.action_remove_unused_markers);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, map.getMarkers().size());
        assertEquals(kept, map.getMarkers().get(0));
        // The kept alarm's circle remains; the long-pressed markers never had circles.
        assertEquals(1, map.getCircles().size());
    }
}
