/*
 * Static helpers that sit between the Google map, the local database, the stored settings and the
 * system notification for the arrival-alarm screens. Markers start out in the unused-marker map,
 * which means no alarm is set on them yet: addMarker puts them there, setLatLongAsUsed takes them
 * out once an alarm exists, and isAlarmSetOnThisMarker reads that state. populateGeofences redraws
 * stored geofences as markers with circles, and zoomIntoMedianLocation fits the camera around
 * them. saveMapCameraPosition and getLastCameraPosition persist the camera. startNotification
 * posts the ongoing notification under APP_NOTIFICATION_ID, and shutdown cancels it under the same
 * id.
 */
package com.brivono.iarrived.pulse.utils;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brivono.iarrived.pulse.GeofenceTransitionsIntentService;
import com.brivono.iarrived.pulse.R;
import com.brivono.iarrived.pulse.activity.MainActivity;
import com.brivono.iarrived.pulse.database.DBHandler;
import com.brivono.iarrived.pulse.database.GeofenceEntity;
import com.brivono.iarrived.pulse.database.UserPreferenceEntity;
import com.brivono.iarrived.pulse.fragments.LocationFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utilities {
    /**
     * Markers that have no alarm yet, keyed by Marker.getId(); a marker missing from this map
     * counts as having an alarm.
     */
    public static final Map<String, Marker> m_unusedMarkers = new HashMap<>();
    /**
     * Last notification built by startNotification, kept with its custom layout so both stay
     * reachable after posting.
     */
    public static Notification notification;
    public static RemoteViews notificationRemoteView;
    /**
     * Shared id so that shutdown cancels exactly the notification that startNotification posted.
     */
    public static final int APP_NOTIFICATION_ID = 11223311;
    private static List<Integer> m_coloredPins;


    public static void addMarkerAndAnimateCamera(GoogleMap googleMap, String latitude, String longitude, float zoom) {
        // The marker is added as unused with its info window open, so it also becomes
        // LocationFragment.CURRENT_MARKER.
        addMarker(googleMap, latitude, longitude, true, true, null);
        LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        // Only target and zoom are set, so bearing and tilt take the builder defaults of 0.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(zoom).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    // markerId is not used; every marker gets the red pin
    public static Marker addMarker(GoogleMap googleMap, String latitude, String longitude, boolean showInfoWindow, boolean isUnusedUsed, Integer markerId) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.red_pin));
        markerOptions.title(MessageUtils.TAP_TO_ADD_ALARM);
        markerOptions.draggable(true);
        Marker marker = googleMap.addMarker(markerOptions);
        if (showInfoWindow) {
            marker.showInfoWindow();
        }
        // The snippet carries the pin drawable id and the marker id joined by "##", for example
        // "<pinId>##m3".
        marker.setSnippet(String.valueOf(R.drawable.red_pin) + "##" + marker.getId());
        // Only unused markers are tracked and made current; geofence markers redrawn from the
        // database skip this and so read as having an alarm.
        if (isUnusedUsed) {
            LocationFragment.CURRENT_MARKER = marker;
            m_unusedMarkers.put(marker.getId(), marker);
        }
        return marker;
    }

    private static int pinIndex = 0;

    /**
     * Builds the pin list lazily on first use and resets pinIndex to 0 once it passes 3.
     */
    private static int getNextColoredPin() {
        if (m_coloredPins == null) {
            m_coloredPins = new ArrayList<Integer>();
            m_coloredPins.add(R.drawable.red_pin);
        }
        if (pinIndex > 3) {
            pinIndex = 0;
        }
        return m_coloredPins.get(pinIndex);
    }

    public static void createAlertDialog(Context currentContext, String title, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alertDialogBuilder = null;
        // On API 21 and later the dialog uses the Material light alert theme; older devices get
        // the default dialog theme.
        if (Build.VERSION.SDK_INT >= 21) {
            alertDialogBuilder = new AlertDialog.Builder(currentContext, android.R.style.Theme_Material_Light_Dialog_Alert);

        } else {
            alertDialogBuilder = new AlertDialog.Builder(currentContext);
        }

        alertDialogBuilder.setTitle(title);
        // Both buttons share one listener, which has to tell them apart by its which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE); a back-press cancel calls neither.
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(MessageUtils.YES, onClickListener)
                .setNegativeButton(MessageUtils.NO, onClickListener);

        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    public static void removeUnusedMarkers() {
        // Markers are hidden and removed from the map during the loop, and the map is cleared only
        // afterwards, so the entry set is never changed while it is being iterated.
        for (Map.Entry<String, Marker> value : m_unusedMarkers.entrySet()) {
            Marker marker = value.getValue();
            marker.setVisible(false);
            marker.remove();
        }
        m_unusedMarkers.clear();
    }


    /**
     * Removes the current marker from the map and from unused tracking; if no marker is current,
     * nothing happens.
     */
    public static void removeLastAddedMarker() {
        if (LocationFragment.CURRENT_MARKER != null) {
            LocationFragment.CURRENT_MARKER.remove();
            m_unusedMarkers.remove(LocationFragment.CURRENT_MARKER.getId());
        }
    }

    public static void removeAllAlarms(Context context, GoogleMap googleMap) {
        // This removes every marker and circle from the map, so no unused marker is left either.
        googleMap.clear();
        // The marker objects were already removed by clear(), so the tracking map is emptied to
        // match before the stored geofences and alarms are deleted.
        m_unusedMarkers.clear();
        DBHandler.deleteALLGeofences();
        DBHandler.deleteALLAlarms();
    }


    /**
     * Expects the marker to still be in the unused map; once it is taken out,
     * isAlarmSetOnThisMarker returns true for it and the pin can no longer be dragged.
     */
    public static void setLatLongAsUsed(Marker marker) {
        Marker unusedMarker = m_unusedMarkers.remove(marker.getId());
        unusedMarker.setDraggable(false);
    }

    public static boolean isAlarmSetOnThisMarker(Marker marker) {
        return m_unusedMarkers.get(marker.getId()) == null;
    }

    /**
     * Fill and stroke share a colour but differ in alpha: 0x20 for a faint fill and 0x80 for a
     * half-opaque border, both in ARGB order.
     */
    public static CircleOptions createCircleOptions(String latitude, String longitude, double radius) {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude))).radius(radius)
                .fillColor(0x20FF4081).strokeColor(0x80FF4081).strokeWidth(3);
        return circleOptions;
    }

    /**
     * Same shape as createCircleOptions but black, used for geofences whose alarm is switched off.
     */
    public static CircleOptions createGreyCircleOptions(String latitude, String longitude, double radius) {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude))).radius(radius)
                .fillColor(0x20000000).strokeColor(0x80000000).strokeWidth(3);
        return circleOptions;
    }


    public static void populateGeofences(GoogleMap googleMap, Context context) {
        // A new map starts with no unused markers: an earlier map's entries would share its ids.
        m_unusedMarkers.clear();
        List<GeofenceEntity> geofences = DBHandler.getGeofences();
        Marker marker = null;
        for (GeofenceEntity geofenceEntity : geofences) {
            String latitude = geofenceEntity.getLatitude();
            String longitude = geofenceEntity.getLongitude();
            double radius = geofenceEntity.getRadius();
            // Markers are added as already used and without an info window, so redrawing never
            // turns a stored geofence into the current marker.
            marker = addMarker(googleMap, latitude, longitude, false, false, geofenceEntity.getMarkerCode());
            CircleOptions circleOptions = null;
            // An alarm status of 0 draws the grey circle, and any other status draws the coloured
            // one; both convert the stored radius through UnitUtil.getCircleRadius.
            if (geofenceEntity.getAlarmStatus() == 0) {
                circleOptions = createGreyCircleOptions(geofenceEntity.getLatitude(), geofenceEntity.getLongitude(), UnitUtil.getCircleRadius(geofenceEntity.getRadius()));
            } else {
                circleOptions = createCircleOptions(geofenceEntity.getLatitude(), geofenceEntity.getLongitude(), UnitUtil.getCircleRadius(geofenceEntity.getRadius()));
            }
            Circle circle = googleMap.addCircle(circleOptions);
            // Links the circle to its marker id so that code working from a tapped marker can find
            // its circle.
            LocationFragment.m_circleMarkerMap.put(marker.getId(), circle);
        }
    }

    /**
     * Strips only a trailing ".0": "25.0" becomes "25", while "25.5" and "25" come back unchanged.
     */
    public static String removeDecimalIfNeeded(String value) {
        if (value.endsWith(".0")) {
            return value.substring(0, value.indexOf(".0"));
        }
        return value;
    }

    public static void zoomIntoMedianLocation(GoogleMap googleMap, int width, int height) {
        List<GeofenceEntity> geofences = DBHandler.getGeofences();
        // Returning early matters because LatLngBounds.Builder.build throws when no point has been
        // included.
        if (geofences.isEmpty()) {
            return;
        }
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (GeofenceEntity geofence : geofences) {
            double latitude = Double.valueOf(geofence.getLatitude());
            double longitude = Double.valueOf(geofence.getLongitude());
            b.include(new LatLng(latitude, longitude));
        }
        LatLngBounds bounds = b.build();
        // The camera frames every stored geofence with 200 pixels of padding around the bounds.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 200);
        googleMap.animateCamera(cu);
    }

    /**
     * Each value is stored as its String.valueOf text, which getLastCameraPosition parses back
     * with Double.valueOf and Float.valueOf.
     */
    public static void saveMapCameraPosition(CameraPosition cameraPosition) {
        Settings.setValue(Settings.TILT, String.valueOf(cameraPosition.tilt));
        Settings.setValue(Settings.BEARING, String.valueOf(cameraPosition.bearing));
        Settings.setValue(Settings.LATITUDE, String.valueOf(cameraPosition.target.latitude));
        Settings.setValue(Settings.LONGITUDE, String.valueOf(cameraPosition.target.longitude));
        Settings.setValue(Settings.ZOOM, String.valueOf(cameraPosition.zoom));
    }

    /**
     * Returns null unless all five keys hold non-empty text, so callers must handle the first run
     * and any partial save.
     */
    public static CameraPosition getLastCameraPosition() {
        CameraPosition cameraPosition = null;
        if (Settings.getValue(Settings.LATITUDE) != null && !Settings.getValue(Settings.LATITUDE).isEmpty()) {
            if (Settings.getValue(Settings.LONGITUDE) != null && !Settings.getValue(Settings.LONGITUDE).isEmpty()) {
                if (Settings.getValue(Settings.ZOOM) != null && !Settings.getValue(Settings.ZOOM).isEmpty()) {
                    if (Settings.getValue(Settings.BEARING) != null && !Settings.getValue(Settings.BEARING).isEmpty()) {
                        if (Settings.getValue(Settings.TILT) != null && !Settings.getValue(Settings.TILT).isEmpty()) {
                            double latitude = Double.valueOf(Settings.getValue(Settings.LATITUDE));
                            double longitude = Double.valueOf(Settings.getValue(Settings.LONGITUDE));
                            float zoom = Float.valueOf(Settings.getValue(Settings.ZOOM));
                            float bearing = Float.valueOf(Settings.getValue(Settings.BEARING));
                            float tilt = Float.valueOf(Settings.getValue(Settings.TILT));
                            LatLng latLng = new LatLng(latitude, longitude);
                            cameraPosition = new CameraPosition.Builder().target(latLng).zoom(zoom).bearing(bearing).tilt(tilt).build();
                        }
                    }
                }
            }
        }
        return cameraPosition;
    }

    public static View populateSettings(View view, UserPreferenceEntity entity) {
        Log.i("entity", "" + entity.getEnableCompass());
        Log.i("entity", "" + entity.getVibrationPattern());
        Switch switchButton = (Switch) view.findViewById(R.id.marker_switch);
        // Preference flags are ints in which only 1 means checked; any other value leaves the
        // control unchecked.
        switchButton.setChecked(entity.getMultiColoredMarkers() == 1);

        CheckBox checkBoxButton = (CheckBox) view.findViewById(R.id.satellite_switch);
        checkBoxButton.setChecked(entity.getSatelliteView() == 1);

        checkBoxButton = (CheckBox) view.findViewById(R.id.screen_on_switch);
        checkBoxButton.setChecked(entity.getKeepScreenOn() == 1);

        checkBoxButton = (CheckBox) view.findViewById(R.id.traffic_switch);
        checkBoxButton.setChecked(entity.getShowTraffic() == 1);

        checkBoxButton = (CheckBox) view.findViewById(R.id.compass_switch);
        checkBoxButton.setChecked(entity.getEnableCompass() == 1);

        checkBoxButton = (CheckBox) view.findViewById(R.id.vibration_switch);
        checkBoxButton.setChecked(entity.getVibration() == 1);

        checkBoxButton = (CheckBox) view.findViewById(R.id.lights_switch);
        checkBoxButton.setChecked(entity.getNotificationLights() == 1);

        checkBoxButton = (CheckBox) view.findViewById(R.id.reboot_switch);
        checkBoxButton.setChecked(entity.getStartOnReboot() == 1);

        Spinner spinner = (Spinner) view.findViewById(R.id.vibration_spinner);
        // Spinner positions are stored as numeric strings; text that is not numeric makes
        // Integer.parseInt throw NumberFormatException.
        int vibrationSelectionPosition = Integer.parseInt(entity.getVibrationPattern());
        spinner.setSelection(vibrationSelectionPosition);

        spinner = (Spinner) view.findViewById(R.id.unit_spinner);
        int selectedPosition = Integer.parseInt(entity.getUnit());
        spinner.setSelection(selectedPosition);

        // selected notification tone, stored as "title##path"
        TextView textView = (TextView) view.findViewById(R.id.selected_notification_tone);
        // A null tone, or one without the "##" separator, shows the default label; otherwise the
        // part before the first "##" is shown, so "Chime##/path" displays "Chime".
        if (entity.getNotificationTone() == null || entity.getNotificationTone().indexOf("##") <= -1) {
            textView.setText(MessageUtils.DEFAULT_ALARM_TONE);
        } else {
            textView.setText(entity.getNotificationTone().split("##")[0]);
        }
        return view;
    }

    /**
     * Produces the "title##path" form that populateSettings splits. A file URI takes its last path
     * segment as the title, a content URI takes the TITLE column of the first row, and any other
     * scheme gives an empty title.
     */
    public static String getRingtoneFileName(Uri ringtoneURI, Context context) {
        String fileName = "";
        String scheme = ringtoneURI.getScheme();
        if (scheme.equals(ContentResolver.SCHEME_FILE)) {
            fileName = ringtoneURI.getLastPathSegment();
        } else if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            String[] proj = {MediaStore.MediaColumns.TITLE};
            Cursor c = context.getContentResolver().query(ringtoneURI, proj, null, null, null);
            // An empty or null cursor leaves the title empty; the cursor is closed whether or not
            // a row was read.
            if (c != null && 0 != c.getCount()) {
                int columnIndex = c.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE);
                c.moveToFirst();
                fileName = c.getString(columnIndex);
            }
            if (c != null) {
                c.close();
            }
        }
        String name = ringtoneURI.getPath().substring(ringtoneURI.getPath().lastIndexOf("/") + 1);

        // For example, a content URI whose row has the title "Chime" and whose path is
        // "/internal/audio/media/12" gives "Chime##/internal/audio/media/12".
        return fileName + "##" + ringtoneURI.getPath();

    }


    /**
     * Reverse-geocodes one address and joins its lines with ", ", then appends the sub-locality on
     * a new line after the SUBLOCALITY label. An IOException, or an empty result, returns whatever
     * has been built so far, possibly "".
     */
    public static String getFeatureName(String latitude, String longitude, Context context) {
        double lat = Double.parseDouble(latitude);
        double lng = Double.parseDouble(longitude);
        StringBuilder featureName = new StringBuilder("");
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses == null || addresses.isEmpty()) {
                return featureName.toString();
            }
            Address address = (Address) addresses.get(0);
            // getMaxAddressLineIndex is -1 when the address has no lines, in which case the loop
            // adds nothing.
            int maxLineIndex = address.getMaxAddressLineIndex();
            int lineIndex = 0;
            while (lineIndex <= maxLineIndex) {
                featureName.append(address.getAddressLine(lineIndex));
                // The separator goes between lines only, so "A" and "B" become "A, B" with no
                // trailing comma.
                if (lineIndex != maxLineIndex) {
                    featureName.append(", ");
                }
                ++lineIndex;
            }
            if ((address.getSubLocality() != null) && (!address.getSubLocality().isEmpty())) {
                featureName.append("\n");
                featureName.append(MessageUtils.SUBLOCALITY);
                featureName.append(address.getSubLocality());
            }
        } catch (IOException ignored) {
        }
        return featureName.toString();
    }

    private static boolean isNumeric(String maybeNumber) {
        return TextUtils.isDigitsOnly(maybeNumber);
    }

    public static Notification startNotification(Context context, String packageName, Resources resources) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setSmallIcon(R.drawable.ic_tab_map)
                .setLargeIcon(BitmapFactory.decodeResource(resources,
                        R.drawable.ic_tab_map)
                )
                .setColor(Color.RED)
                .setWhen(System.currentTimeMillis());

        // The built notification's layout is then replaced by the custom RemoteViews, so the
        // builder only supplies the icons, colour and timestamp.
        notification = builder.build();
        notificationRemoteView = new RemoteViews(packageName, R.layout.custom_notification);

        Intent intentMainActivity = new Intent(context, MainActivity.class);
        intentMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces its extras;
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from outside an activity context.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 1001, intentMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.contentView = notificationRemoteView;
        notification.contentIntent = resultPendingIntent;
        // Together these flags keep the notification ongoing and stop it being cleared by a swipe
        // or by clear-all, so shutdown is what removes it.
        notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

        Intent switchIntent = new Intent(context, MainActivity.NotifButtonListener.class);
        switchIntent.setAction("com.brivono.iarrived.pulse.activity.NotifButtonListener");
        PendingIntent pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, switchIntent, 0);
        // The close button in the custom layout sends a broadcast to
        // MainActivity.NotifButtonListener instead of opening the app.
        notificationRemoteView.setOnClickPendingIntent(R.id.closeOnFlash, pendingSwitchIntent);

        // Posting again with the same id replaces the earlier notification instead of adding a
        // second one.
        manager.notify(APP_NOTIFICATION_ID, notification);
        return notification;
    }

    /**
     * Stops the geofence service, cancels the ongoing notification by its shared id, and finishes
     * the activity; a null manager or a null activity skips that step.
     */
    public static void shutdown(Context context, MainActivity mainActivity) {
        GeofenceTransitionsIntentService.stopService();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(APP_NOTIFICATION_ID);
        }
        if(mainActivity != null){
        mainActivity.finish();}
    }

}
