/*
 * Hosts the map screen where users drop markers and attach location alarms to them, storing each
 * alarm and its geofence through DBHandler and drawing a radius circle for each saved alarm. Setup
 * is asynchronous: onCreateView builds the Places client and requests the map, and
 * MapReadyCallBack then wires the search view, applies stored map preferences, installs the marker
 * listeners and draws saved geofences. A marker tap opens either the add-alarm dialog or the
 * details dialog; both share chipListAll and m_circleMarkerMap with the static helpers, and
 * circles are found again by marker id. Lifecycle callbacks restore and save the camera position,
 * start the geofence service with a repeating 5-second alarm, and keep the Places client connected
 * between onStart and onStop. The floating search view mixes remote place suggestions with a short
 * history kept in Settings as one delimited string.
 */
package com.brivono.iarrived.pulse.fragments;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.NYXDigital.NiceSupportMapFragment;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.util.view.SearchInputView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.brivono.iarrived.pulse.GeofenceTransitionsIntentService;
import com.brivono.iarrived.pulse.R;
import com.brivono.iarrived.pulse.activity.BaseExampleFragment;
import com.brivono.iarrived.pulse.com.codemybrainsout.placesearch.DataHelper;
import com.brivono.iarrived.pulse.com.codemybrainsout.placesearch.SearchSuggestionsPlaces;
import com.brivono.iarrived.pulse.database.AlarmEntity;
import com.brivono.iarrived.pulse.database.DBHandler;
import com.brivono.iarrived.pulse.database.GeofenceEntity;
import com.brivono.iarrived.pulse.database.UserPreferenceEntity;
import com.brivono.iarrived.pulse.utils.ChipTag;
import com.brivono.iarrived.pulse.utils.EnableGPS;
import com.brivono.iarrived.pulse.utils.GoogleAPIClientHelper;
import com.brivono.iarrived.pulse.utils.KeyboardUtils;
import com.brivono.iarrived.pulse.utils.MainChipViewAdapter;
import com.brivono.iarrived.pulse.utils.SearchViewUtils;
import com.brivono.iarrived.pulse.utils.Settings;
import com.brivono.iarrived.pulse.utils.UnitUtil;
import com.brivono.iarrived.pulse.utils.Utilities;
import com.plumillonforge.android.chipview.Chip;
import com.plumillonforge.android.chipview.ChipView;
import com.plumillonforge.android.chipview.ChipViewAdapter;
import com.plumillonforge.android.chipview.OnChipClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LocationFragment extends BaseExampleFragment implements LocationListener,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Request code used when the add-alarm dialog launches the contact picker; the picker is
     * started on the host activity, so the result arrives in the activity's onActivityResult
     * rather than in this fragment.
     */
    public static final int REQUEST_CONTACT=9999;
    /**
     * Request code for the contact picker opened from the alarm details dialog; it has a distinct
     * value, so a result carrying it can be told apart from one for REQUEST_CONTACT.
     */
    public static final int REQUEST_CONTACT_EDIT=9990;
    public static final int PICK_CONTACT=2002;

    /**
     * Maps a marker's id to the radius circle drawn for its alarm. Saving an alarm adds an entry,
     * a status change swaps it, and deletion looks it up to remove the circle from the map.
     * Because it is static, every instance and static helper shares the same map.
     */
    public static Map<String, Circle> m_circleMarkerMap = new HashMap<String, Circle>();
    /**
     * Chip view of the currently open add-alarm dialog, reassigned each time showPopup runs.
     */
    public static ChipView txtMessage;
    /**
     * Chip view of the currently open alarm details dialog, reassigned by each showAlarmDetails
     * call.
     */
    public static ChipView chipViewEdit;
    /**
     * Working list of contact chips for whichever dialog is open. Both dialogs clear it when they
     * open, and chip clicks replace its contents with the reduced list.
     */
    public static List<Chip> chipListAll =new ArrayList<Chip>();
    /**
     * Captured in onCreateView and read by the static methods, so those methods need onCreateView
     * to have run first.
     */
    private static Context m_context;
    private View m_view;
    /**
     * Screen width and height in pixels, read in onCreateView and handed to zoomIntoMedianLocation
     * by viewAllAlarms.
     */
    private static int m_width;
    private static int m_height;
    /**
     * Set only in onMapReady; static accessors and handlers that read it earlier see null.
     */
    public static GoogleMap m_googleMap;
    /**
     * Loaded in onResume and applied in onMapReady when not null, so the map reopens at the
     * position saved in onPause.
     */
    private CameraPosition m_lastCameraPosition;

    /**
     * Kept from START_WATCH_DOG so that the static STOP_WATCH_DOG can cancel the same repeating
     * alarm.
     */
    private static PendingIntent WATCH_DOG_PENDING_INTENT;
    private static AlarmManager WATCH_DOG;
    /**
     * Set true in onCreateView and onResume, and false in onPause and onDestroy.
     */
    public static boolean LOCATION_FRAGMENT_ACTIVE = true;

    /**
     * Assigned in initSearchView, which runs from onMapReady, so it stays null until the map is
     * ready.
     */
    public static FloatingSearchView FLOATING_SEARCH_VIEW;
    /**
     * Delay in milliseconds passed to DataHelper.findSuggestions with each query longer than two
     * characters.
     */
    public static final long FIND_SUGGESTION_SIMULATED_DELAY = 250;
    /**
     * Built in onCreateView, connected in onStart and disconnected in onStop; getAutocomplete only
     * queries it while it is connected.
     */
    public GoogleApiClient mGoogleApiClient;
    /**
     * Bounds covering latitudes -85 to 85 and almost every longitude, passed to the autocomplete
     * request in getAutocomplete.
     */
    private static final LatLngBounds BOUNDS_WORLD = new LatLngBounds(
            new LatLng(-85, -180), new LatLng(85, 179.999999));
    public static Marker CURRENT_MARKER;
    /**
     * Request code for the speech recognizer launched from the search menu; like the contact
     * codes, its result goes to the host activity.
     */
    public static final int SPEECH_REQUEST_CODE = 501;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        m_view = inflater.inflate(R.layout.location_fragment, container, false);
        // Stored in a static field for the static dialog, toast and shutdown helpers further down.
        m_context= this.getContext();
        LOCATION_FRAGMENT_ACTIVE=true;
        // The client is only built here; onStart connects it. Its callbacks come back to the empty
        // onConnected, onConnectionSuspended and onConnectionFailed methods of this class.
        mGoogleApiClient = new GoogleApiClient
                .Builder(m_context)
                .addApi(Places.GEO_DATA_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        AdView mAdView = (AdView) m_view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Requests the map asynchronously; the search view and map listeners are set up only when
        // MapReadyCallBack fires.
        initMapView();
        m_width=getResources().getDisplayMetrics().widthPixels;
        m_height=getResources().getDisplayMetrics().heightPixels;
        return m_view;
    }

    public static GoogleMap getGoogleMapInstance(){
        return m_googleMap;
    }

    /**
     * Looks up the map child fragment, requests the map, then moves the built-in map buttons by
     * changing their RelativeLayout rules. The views are found by tag, by id 1 and by child index
     * 4, as they stand. Any exception, such as from a missing view, is swallowed, so the
     * repositioning is best effort and otherwise leaves the default layout in place.
     */
    private void initMapView(){
        NiceSupportMapFragment mapFragment =
                (NiceSupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView);
        // Once the fragment has been created, retrieve the GoogleMap reference asynchronously.
        mapFragment.getMapAsync(new MapReadyCallBack());
        //change location of custom buttons
        View mapView = mapFragment.getView();
        // The repositioning runs only when the map view exists and contains a view with id 1.
        if ((mapView != null) && (mapView.findViewById(1) != null)) {
            try{
                // Get the button view
                View location_button = mapView.findViewWithTag("GoogleMapMyLocationButton");
                View zoom_in_button = mapView.findViewWithTag("GoogleMapZoomInButton");

                View zoom_layout = (View) zoom_in_button.getParent();
                RelativeLayout.LayoutParams location_layout =
                        (RelativeLayout.LayoutParams) location_button.getLayoutParams();

                // Clearing ALIGN_PARENT_TOP with 0 and adding ABOVE places the location button
                // directly above the zoom controls' container.
                location_layout.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                location_layout.addRule(RelativeLayout.ABOVE, zoom_layout.getId());
                ViewGroup parent = (ViewGroup) mapView.findViewById(1).getParent();

                if ( parent != null ) {
                    View button = parent.getChildAt(4);
                    if ( button != null){

                        RelativeLayout.LayoutParams  p =
                                (RelativeLayout.LayoutParams) button.getLayoutParams();
                        // Applies the same rule change to the child at index 4 of that parent, and
                        // also clears its left alignment.
                        p.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                        p.addRule(RelativeLayout.ABOVE, zoom_layout.getId());
                    }
                }
            }catch (Exception e){}
        }
    }

    /**
     * Asks for confirmation before Utilities.removeAllAlarms clears the alarms and the map, or
     * shows a toast when DBHandler reports no geofences. Because it is static and uses m_context
     * and m_googleMap, it needs onCreateView to have run, and onMapReady as well for the removal.
     */
    public static void delete_all_alarms() {
        if (DBHandler.getGeofenceCount()>0) {
            DialogInterface.OnClickListener onClickListener =new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Utilities.removeAllAlarms(m_context, m_googleMap);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                    // Every button path ends here, so the dialog closes whichever button was
                    // pressed.
                    dialog.dismiss();
                }
            };
            Utilities.createAlertDialog(m_context, m_context.getString(R.string.remove_all_alarms_and_clear_map), m_context.getString(R.string.should_we_proceed),onClickListener);
        }else{
            Toast.makeText(m_context, m_context.getString(R.string.menu_no_alarms_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same confirm-or-toast pattern as delete_all_alarms, driven by the size of
     * Utilities.m_unusedMarkers and ending in Utilities.removeUnusedMarkers.
     */
    public static void clear_unused_markers() {
        if (Utilities.m_unusedMarkers.size()>0) {
            DialogInterface.OnClickListener onClickListener =new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Utilities.removeUnusedMarkers();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                }
            };
            Utilities.createAlertDialog(m_context, m_context.getString(R.string.remove_unused_markers), m_context.getString(R.string.should_we_proceed),onClickListener);
        }else{
            Toast.makeText(m_context, m_context.getString(R.string.menu_no_unused_markers), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts text into the search bar, runs the same search as the keyboard search key and records
     * it in history. It reads FLOATING_SEARCH_VIEW, which is set only after the map is ready.
     */
    public static void updateSearchViewText(String text){
        SearchInputView ser = (SearchInputView)FLOATING_SEARCH_VIEW.findViewById(R.id.search_bar_text);
        ser.setText(text);
        SearchViewUtils.search(text, m_context, m_googleMap);
        // History stores the trimmed text, as the search key and suggestion paths also do.
        setSearchHistoryItem(text.trim());
    }

    /**
     * Runs once the map is available and does all the setup that needs the GoogleMap; until then
     * m_googleMap and FLOATING_SEARCH_VIEW are null.
     */
    private final class MapReadyCallBack implements OnMapReadyCallback {
        /**
         * Manipulates the map once available.
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Stored first because every later step and the static helpers read this field.
            m_googleMap = googleMap;
            EnableGPS.checkAndAlert(m_context);
            initSearchView();  //initialize SearchView
            initializeMapUserPrefs();
            m_googleMap.getUiSettings().setZoomControlsEnabled(true);
            m_googleMap.getUiSettings().setMapToolbarEnabled(false);
            m_googleMap.getUiSettings().setZoomGesturesEnabled(true);

            // A long press drops a marker at the touched point.
            m_googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    // On API 21 and higher the my-location layer is turned on if it is off. A
                    // missing location permission raises SecurityException, which is ignored so
                    // the marker is still added.
                    if(Build.VERSION.SDK_INT >=21) {
                        try {
                            if(!m_googleMap.isMyLocationEnabled()) {
                                m_googleMap.setMyLocationEnabled(true);
                            }
                        }catch (SecurityException e){
                        }
                        catch(Exception ex){}
                    }
                    double latitude = latLng.latitude;
                    double longitude = latLng.longitude;
                    // Coordinates are passed as strings, the same form passed to
                    // DBHandler.insertGeofence in showPopup.
                    Utilities.addMarker(m_googleMap, String.valueOf(latitude), String.valueOf(longitude), true,true, null);
                }
            });

            // Tries to show the location layer right away; without permission the
            // SecurityException is ignored and the map works without that layer.
            try {
                m_googleMap.setMyLocationEnabled(true);
            }catch  (SecurityException e){}

            // Returning true consumes the tap, so the map's default of centring on the marker and
            // opening its info window does not happen. Instead, a marker with an alarm opens the
            // details dialog and any other marker opens the add-alarm dialog.
            m_googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    isGeofenceServiceRunning(GeofenceTransitionsIntentService.class);
                    if (Utilities.isAlarmSetOnThisMarker(marker)) {
                        showAlarmDetails(marker);
                    }else {
                        showPopup(marker);
                    }
                    return true;
                }
            });

            // Info window clicks take the same branch as marker taps.
            m_googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    if (Utilities.isAlarmSetOnThisMarker(marker)) {
                        showAlarmDetails(marker);
                    }else {
                        showPopup(marker);
                    }
                }
            });

            m_googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDragStart(Marker marker) {}
                @Override
                public void onMarkerDrag(Marker marker) {}
                @Override
                public void onMarkerDragEnd(final Marker marker) {}
            });

            // Saved geofences are drawn after the listeners are in place.
            Utilities.populateGeofences(m_googleMap, m_context);

            // Restores the camera loaded in onResume; when none was loaded, the map keeps its
            // default view.
            if(m_lastCameraPosition != null) {
                m_googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(m_lastCameraPosition));
            }
        }
    }

    /**
     * Turns the location layer on if it is off. If called before onMapReady, m_googleMap is null
     * and the resulting exception is caught along with SecurityException, so the call silently
     * does nothing.
     */
    public static void enableMyLocation() {
            try {
                if(!m_googleMap.isMyLocationEnabled()) {
                    m_googleMap.setMyLocationEnabled(true);
                }
            }catch (SecurityException e){}
            catch(Exception e){}
    }

    /**
     * Applies the stored compass, satellite and traffic flags. Each feature is on only when its
     * flag is 1, and any other value turns it off. The map type is only ever satellite or normal.
     */
    private void initializeMapUserPrefs() {
        UserPreferenceEntity entity = DBHandler.getUserPreference();
        if(entity.getEnableCompass()==1){
            m_googleMap.getUiSettings().setCompassEnabled(true);
        }else{
            m_googleMap.getUiSettings().setCompassEnabled(false);
        }
        //MAP_TYPE_NORMAL, MAP_TYPE_SATELLITE, MAP_TYPE_HYBRID, MAP_TYPE_TERRAIN
        if(entity.getSatelliteView()==1){
            m_googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }else{
            m_googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL );
        }
        if(entity.getShowTraffic()==1){
            m_googleMap.setTrafficEnabled(true);
        }else{
            m_googleMap.setTrafficEnabled(false);
        }
    }

    /**
     * Scans the running services reported by ActivityManager and returns true when one has the
     * given class's name. Integer.MAX_VALUE asks for the whole list rather than a capped number.
     */
    public boolean isGeofenceServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) m_context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the non-cancelable add-alarm dialog for a marker that has no alarm. Save reads the
     * radius and contact chips, creates a geofence, stores the alarm row and then the geofence
     * row, and draws the radius circle; Cancel only dismisses.
     */
    private void showPopup(final Marker marker) {
        // Starts the shared chip list empty for this dialog.
        chipListAll.clear();
        final double latitude = marker.getPosition().latitude;
        final double longitude =  marker.getPosition().longitude;
        // The snippet is expected to hold parts joined by "##" with an integer first; that number
        // is saved as the pin colour code. A snippet without an integer first part throws
        // NumberFormatException here, before the dialog is built.
        final int coloredPinCode = Integer.parseInt(marker.getSnippet().split("##")[0]);

        boolean wrapInScrollView = true;
        final MaterialDialog alarmDialog = new MaterialDialog.Builder(m_context)
                .title(getString(R.string.add_alarm))
                .customView(R.layout.customview_alarm_add, wrapInScrollView)
                .positiveText(getString(R.string.save))
                .negativeText(getString(R.string.cancel))
                .cancelable(false)
                .build();
        MDButton saveButton = alarmDialog.getActionButton(DialogAction.POSITIVE);
        saveButton.setTextColor(Color.parseColor("#FF4081"));
        MDButton cancelButton = alarmDialog.getActionButton(DialogAction.NEGATIVE);
        cancelButton.setTextColor(Color.parseColor("#9E9E9E"));

        final EditText txtRadius =(EditText)alarmDialog.findViewById(R.id.txt_radius_add);
        // Focus and the soft keyboard go straight to the radius field.
        txtRadius.requestFocus();
        KeyboardUtils.show(m_context);

        TextView txtRadiusHint = (TextView)alarmDialog.findViewById(R.id.txt_radius_hint);
        // The hint follows UnitUtil.UNIT: miles when it equals MILE, kilometres otherwise.
        if(UnitUtil.UNIT.equals(UnitUtil.MILE)){
            txtRadiusHint.setText(getString(R.string.radius_in_miles));
        }else{
            txtRadiusHint.setText(getString(R.string.radius_in_kms));
        }

        TextView contact_numberLabel = (TextView)alarmDialog.findViewById(R.id.contact_numberLabel);
        contact_numberLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                // Started on the activity, so the picked contact comes back to the activity with
                // REQUEST_CONTACT.
                getActivity().startActivityForResult(contactPickerIntent,REQUEST_CONTACT);
            }
        });

        txtMessage =(ChipView) alarmDialog.findViewById(R.id.input_contact);
        txtMessage.setOnChipClickListener(new OnChipClickListener() {
            @Override
            public void onChipClick(Chip chip) {
                String contact = chip.getText();
                List<Chip> chipList = txtMessage.getChipList();
                // Rebuilds the chips without the clicked one. Every chip with the same text is
                // removed, so duplicate numbers all go at once. The shared chipListAll is updated
                // to match.
                List<Chip> updatedList = new ArrayList<>(chipList.size() - 1);

                for (Chip chipTag : chipList) {
                    if (!chipTag.getText().equals(contact)) {
                        updatedList.add(new ChipTag(chipTag.getText()));
                    }
                }
                ChipViewAdapter  adapter = new MainChipViewAdapter(getContext());
                txtMessage.setAdapter(adapter);
                chipListAll.clear();
                chipListAll.addAll(updatedList);
                txtMessage.setChipList(updatedList);
            }
        });

        final Switch switchNotifyMe = (Switch) alarmDialog.findViewById(R.id.switch_notifyMe);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmDialog.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks GPS again at save time, before the geofence is added.
                EnableGPS.checkAndAlert(m_context);

                boolean callAlso = false;
                String messageNumber = "";
                final String validationMessage = "";
                final float radius;

                // An empty radius field shows a toast and keeps the dialog open; a non-numeric one
                // does the same through the NumberFormatException branch.
                if (txtRadius.getText() != null && !txtRadius.getText().toString().equals("")) {
                    try {
                        radius = Float.valueOf(txtRadius.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(m_context, getString(R.string.enter_valid_radius), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Contacts are joined with a comma after each one: chips 123 and 456 give
                    // "123,456,". With no chips the value stays the empty string.
                    List<Chip> chipListFinal = txtMessage.getChipList();
                    if ( chipListFinal != null && !chipListFinal.isEmpty()) {
                        StringBuilder stringBuilder = new StringBuilder("");
                        for (Chip chip : chipListFinal) {
                            stringBuilder.append(chip.getText());
                            stringBuilder.append(",");
                        }
                        messageNumber = stringBuilder.toString();
                    }
                    boolean notifyMe = switchNotifyMe.isChecked();
                    if (validationMessage.equals("")) {
                        // The dialog and keyboard close before the database writes, so the toasts
                        // below appear over the map.
                        alarmDialog.dismiss();
                        KeyboardUtils.hide(m_context);
                        marker.hideInfoWindow();
                        // The geofence ID is produced here, before the alarm row exists.
                        // addGeofence gets the radius as typed, while the drawn circle uses
                        // UnitUtil.getCircleRadius of that value.
                        String geofence_id = GoogleAPIClientHelper.addGeofence(latitude, longitude, radius, null);//generated ID
                        Log.e("latitude :: ", "" + latitude);
                        Log.e("longitude :: ", "" + longitude);

                        // Boolean options are stored as 1 or 0; callAlso stays false, so 0 is
                        // passed for it.
                        long alarm_id = DBHandler.insertAlarm( messageNumber, callAlso ? 1 : 0, notifyMe ? 1 : 0);
                        if(alarm_id!=-1) {   //save the geofence only if the alarm was stored
                            // Ties the geofence row to the new alarm id and to this marker's id.
                            DBHandler.insertGeofence(geofence_id, alarm_id, String.valueOf(latitude), String.valueOf(longitude), radius, coloredPinCode,marker.getId());

                            // Get back the mutable Circle
                            Circle circle = m_googleMap.addCircle(Utilities.createCircleOptions(String.valueOf(latitude), String.valueOf(longitude), UnitUtil.getCircleRadius(radius)));
                            // Registered under the marker id so that the details dialog can later
                            // swap, resize or remove this circle.
                            m_circleMarkerMap.put(marker.getId(),circle);
                            Toast.makeText(m_context, getString(R.string.location_alarm_saved_successfully), Toast.LENGTH_SHORT).show();
                            //This is to make sure we don't delete the marker which has an alarm.
                            Utilities.setLatLongAsUsed(marker);
                        }else{
                            Toast.makeText(m_context, getString(R.string.error_while_saving_alarm), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(m_context, validationMessage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(m_context, getString(R.string.enter_valid_radius), Toast.LENGTH_SHORT).show();
                }

            }
        });

        alarmDialog.show();

    }

    /**
     * Applies a radius edited in the details dialog. The text must parse as a float, but the
     * string itself is what gets stored. On success the database row and the circle kept under the
     * marker's id are updated; on failure only a toast appears. For example, "2.5" passes, is
     * saved as "2.5", and the circle is resized to UnitUtil.getCircleRadius(2.5).
     */
    private void handlePencilUpdate(EditText txtUpdatedRadius, GeofenceEntity geofenceEntity, Marker marker) {
        String updatedRadius = txtUpdatedRadius.getText().toString();
        boolean radiusValid;

        if (updatedRadius != null && !updatedRadius.equals("")) {
            try {
                Float.valueOf(updatedRadius);
                radiusValid = true;
            } catch (NumberFormatException e) {
                Toast.makeText(m_context, getString(R.string.enter_valid_radius), Toast.LENGTH_SHORT).show();
                radiusValid = false;
            }
        } else {
            Toast.makeText(m_context, getString(R.string.enter_valid_radius), Toast.LENGTH_SHORT).show();
            radiusValid = false;
        }

        if(radiusValid) {
            KeyboardUtils.hide(m_context);
            DBHandler.updateGeofenceRadius(updatedRadius, geofenceEntity.getId());
            Circle circle = m_circleMarkerMap.get(marker.getId());
            // Expects a circle registered for this marker in m_circleMarkerMap.
            circle.setRadius(UnitUtil.getCircleRadius(Double.valueOf(updatedRadius)));
        }
    }

    /**
     * Shows the stored alarm behind a marker, with controls to toggle its status, edit the radius,
     * change contacts and notification, or delete it. Nothing is written until OK or the delete
     * confirmation; the other controls only relabel OK as save. The geofence is looked up by the
     * marker's exact latitude and longitude, then its alarm by the geofence's alarm id.
     */
    private void showAlarmDetails(final Marker marker){
        String id = marker.getSnippet().split("##")[1];
        // Cleared before being refilled from the stored numbers below.
        chipListAll.clear();
        final GeofenceEntity geofenceEntity;
        AlarmEntity alarmEntity;

        geofenceEntity = DBHandler.getGeofence(marker.getPosition().latitude, marker.getPosition().longitude);
        alarmEntity = DBHandler.getAlarm(geofenceEntity.getAlarmId());
        boolean wrapInScrollView = true;

        final MaterialDialog alarmDialog = new MaterialDialog.Builder(m_context)
                .title(getString(R.string.alarm_details))
                .customView(R.layout.customview_alarm_display, wrapInScrollView)
                .positiveText(getString(R.string.Ok))
                .negativeText(getString(R.string.delete))
                .build();
        final MDButton okButton = alarmDialog.getActionButton(DialogAction.POSITIVE);
        okButton.setTextColor(Color.parseColor("#FF4081"));

        final Switch swtDisable = (Switch) alarmDialog.findViewById(R.id.alarm_status_switch);
        //IS ALARM DISABLED OR ENABLED
        int status = geofenceEntity.getAlarmStatus();
        // Status 1 means active; any other value shows disabled and leaves the switch off.
        swtDisable.setText(status == 1 ? getString(R.string.active) + "  " : getString(R.string.disabled));
        swtDisable.setChecked(status == 1);
        swtDisable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonCompoundView, boolean isChecked) {
                swtDisable.setText(isChecked ? getString(R.string.active) : getString(R.string.disabled));
                // Only relabels the button; the status is written in the OK handler.
                okButton.setText(getString(R.string.save));
            }
        });

        final TextView txtRadius =(TextView)alarmDialog.findViewById(R.id.radius);
        TextView txtRadius_hint_title =(TextView)alarmDialog.findViewById(R.id.radius_hint_title);
        final EditText txtUpdatedRadius =(EditText)alarmDialog.findViewById(R.id.txt_radius_add);

        final ImageView editAlarm = (ImageView) alarmDialog.findViewById(R.id.edit_alarm);
        // The key listener returns false, so every key event reaches the field as usual.
        txtUpdatedRadius.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        editAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches from showing the radius to editing it. The edit box is prefilled with
                // the same decimal-trimmed text that txtRadius shows, and the pencil hides itself,
                // so this runs once per dialog.
                if(txtRadius.getVisibility()==View.VISIBLE){
                    txtRadius.setVisibility(View.GONE);
                    String editRadius = Utilities.removeDecimalIfNeeded(txtRadius.getText().toString());
                    txtUpdatedRadius.setText(editRadius);
                    txtUpdatedRadius.setVisibility(View.VISIBLE);
                    editAlarm.setVisibility(View.GONE);
                    okButton.setText(R.string.save);
                    txtUpdatedRadius.requestFocus();
                    KeyboardUtils.show(m_context);
                }
            }
        });

        chipViewEdit = (ChipView) alarmDialog.findViewById(R.id.contact_number);
        TextView contact_numberLabel = (TextView)alarmDialog.findViewById(R.id.contact_numberLabel);

        contact_numberLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okButton.setText(R.string.save);
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                // The picked contact returns to the activity with REQUEST_CONTACT_EDIT.
                getActivity().startActivityForResult(contactPickerIntent,REQUEST_CONTACT_EDIT);
            }
        });

        chipViewEdit.setOnChipClickListener(new OnChipClickListener() {
            @Override
            public void onChipClick(Chip chip) {
                okButton.setText(R.string.save);
                String contact = chip.getText();
                List<Chip> chipList = chipViewEdit.getChipList();
                // Removes chips the same way as the add dialog: every chip with the clicked text
                // goes, and chipListAll is replaced to match.
                List<Chip> updatedList = new ArrayList<>(chipList.size() - 1);

                for (Chip chipTag : chipList) {
                    if (!chipTag.getText().equals(contact)) {
                        updatedList.add(new ChipTag(chipTag.getText()));
                    }
                }

                ChipViewAdapter adapter = new MainChipViewAdapter(getContext());
                chipViewEdit.setAdapter(adapter);
                chipListAll.clear();
                chipListAll.addAll(updatedList);
                chipViewEdit.setChipList(updatedList);
            }
        });

        final Switch switchNotifyMe = (Switch) alarmDialog.findViewById(R.id.notify_me);

        //DISTANCE
        String unitString = UnitUtil.getUnitString();
        // The radius is shown in the unit reported by UnitUtil. The hint defaults to miles and
        // becomes kilometres only when the unit string is "Kms", compared ignoring case.
        float radius =geofenceEntity.getRadius();
        String radius_hint_title= getString(R.string.radius_in_miles);
        if(unitString.equalsIgnoreCase("Kms")){
            radius_hint_title = getString(R.string.radius_in_kms);
        }
        txtRadius_hint_title.setText(radius_hint_title);
        String removeDecRadius=Utilities.removeDecimalIfNeeded(String.valueOf(radius));
        txtRadius.setText(removeDecRadius);
        String contactNumbers = alarmEntity.getContactNumber();
        // Stored numbers end in a comma, and String.split drops the trailing empty part, so
        // "123,456," gives ["123", "456"]. Values of length 0 or 1 load no chips. The adapter and
        // list are reset on each pass, so after the loop the view shows every chip in chipListAll.
        if(contactNumbers!=null && contactNumbers.length()>1) {
            String[] individualContacts = contactNumbers.split(",");
            for (String item : individualContacts) {
                chipListAll.add(new ChipTag(item));
                ChipViewAdapter adapter = new MainChipViewAdapter(m_context);
                chipViewEdit.setAdapter(adapter);
                chipViewEdit.setChipList(chipListAll);
            }
        }

        // Notify-me is on only when the stored value is 1.
        switchNotifyMe.setChecked(alarmEntity.getNotifyMe()==1);
        switchNotifyMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonCompoundView, boolean isChecked) {
                okButton.setText(R.string.save);
            }
        });

        MDButton deleteButton = alarmDialog.getActionButton(DialogAction.NEGATIVE);
        deleteButton.setTextColor(Color.parseColor("#9E9E9E"));
        // Delete opens a second confirmation dialog; only its positive button removes anything.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener onClickListener =new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Removes the geofence row, then the alarm row, then the marker
                                // and its circle. The circle may be absent from m_circleMarkerMap,
                                // hence the null check.
                                DBHandler.deleteGeofenceByID(geofenceEntity.getId());
                                DBHandler.deleteAlarmByID(alarmEntity.getId());
                                marker.setVisible(false);
                                marker.remove();
                                Circle circle = m_circleMarkerMap.get(marker.getId());
                                if(circle!=null) {
                                    circle.setVisible(false);
                                    circle.remove();
                                }
                                dialog.dismiss();
                                // After a deletion, both the confirmation dialog and the details
                                // dialog close.
                                alarmDialog.dismiss();
                                Toast.makeText(m_context, getString(R.string.alarm_removed_successfully), Toast.LENGTH_SHORT).show();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                            default:
                                break;
                        }
                    }
                };
                Utilities.createAlertDialog(m_context, getString(R.string.delete_confirmation_msg), getString(R.string.should_we_proceed),onClickListener);

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, then writes. Contacts and notify-me are written on
                // every OK, even when unchanged.
                alarmDialog.dismiss();
                String messageNumber = "";
                // Joined the same way as on add, with each number followed by a comma.
                List<Chip> chipListFinal = chipViewEdit.getChipList();
                if ( chipListFinal != null && !chipListFinal.isEmpty() ) {
                    StringBuilder stringBuilder = new StringBuilder("");
                    for(Chip chip : chipListFinal) {
                        stringBuilder.append(chip.getText());
                        stringBuilder.append(",");
                    }
                    messageNumber = stringBuilder.toString();
                }

                DBHandler.updateContactNumber(messageNumber, alarmEntity.getId());
                DBHandler.updateNotifyMe(switchNotifyMe.isChecked() ? 1 : 0, alarmEntity.getId());
                boolean val = swtDisable.isChecked();
                swtDisable.setText(val ? getString(R.string.active) + "  " : getString(R.string.disabled));

                int alarmStatus = val ? 1 : 0;
                // Only a status that differs from the stored one triggers a write and a circle
                // swap.
                if(DBHandler.getAlarmStatus(geofenceEntity.getId()) !=alarmStatus){
                    final ContentValues values = new ContentValues();
                    values.put(DBHandler.ALARM_STATUS, alarmStatus);
                    DBHandler.updateAlarmStatus(values, geofenceEntity.getId());
                    // replace the circle so its colour reflects the new status
                    Circle circle = m_circleMarkerMap.remove(marker.getId());
                    if(circle!=null) {
                        circle.setVisible(false);
                        circle.remove();
                    }
                    // Status 0 gets a grey circle and status 1 the normal one, both built from the
                    // stored centre and the radius loaded when the dialog opened.
                    CircleOptions circleOptions;
                    if(alarmStatus == 0) {
                        circleOptions =Utilities.createGreyCircleOptions(geofenceEntity.getLatitude(), geofenceEntity.getLongitude(), UnitUtil.getCircleRadius(geofenceEntity.getRadius()));
                    }else{
                        circleOptions = Utilities.createCircleOptions(geofenceEntity.getLatitude(), geofenceEntity.getLongitude(), UnitUtil.getCircleRadius(geofenceEntity.getRadius()));
                    }
                    Circle circle1 = m_googleMap.addCircle(circleOptions);
                    m_circleMarkerMap.put(marker.getId(),circle1);
                }

                // apply a radius edited with the pencil button
                if (txtUpdatedRadius.getText().toString().isEmpty()) {
                    //Do nothing
                } else if (!txtRadius.getText().toString().equals(txtUpdatedRadius.getText().toString())) {
                    // Runs after the status swap, so a new radius is applied to the circle now
                    // registered in m_circleMarkerMap. It is skipped when the edit box is empty or
                    // still matches txtRadius, which it does when the pencil is pressed and
                    // nothing is changed.
                    handlePencilUpdate(txtUpdatedRadius, geofenceEntity, marker);
                }

            }
        });

        alarmDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Unless CallFragment reports the settings screen as active, loads the saved camera position
     * for onMapReady, starts GeofenceTransitionsIntentService once and schedules the repeating
     * watchdog.
     */
    @Override
    public void onResume() {
        super.onResume();
        LOCATION_FRAGMENT_ACTIVE=true;
        if( ! CallFragment.SETTINGS_ACTIVITY_ACTIVE ) {
            m_lastCameraPosition = Utilities.getLastCameraPosition();
            m_context.startService(new Intent(m_context, GeofenceTransitionsIntentService.class));
            START_WATCH_DOG();
        }
    }

    /**
     * Schedules GeofenceTransitionsIntentService to start every 5000 ms of elapsed realtime,
     * beginning now and waking the device. Request code 0 and flags 0 make an equal intent yield
     * the matching PendingIntent, and setRepeating cancels any alarm already set for it, so
     * repeated onResume calls replace the alarm rather than stacking new ones. Since API 19
     * repeating alarms are inexact, so the system may stretch the interval.
     */
    private void START_WATCH_DOG() {
        Intent intervalForService = new Intent(getActivity(),GeofenceTransitionsIntentService.class);
        WATCH_DOG_PENDING_INTENT = PendingIntent.getService(getActivity(),0,intervalForService,0);
        WATCH_DOG = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        WATCH_DOG.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(),
                5000, WATCH_DOG_PENDING_INTENT);
    }

    /**
     * Cancels the alarm set by START_WATCH_DOG. Before that has run, both fields are null and
     * nothing happens; any exception is swallowed.
     */
    public static void STOP_WATCH_DOG() {
        try {
            if (WATCH_DOG != null && WATCH_DOG_PENDING_INTENT != null) {
                WATCH_DOG.cancel(WATCH_DOG_PENDING_INTENT);
            }
        }catch (Exception e){};
    }

    /**
     * Saves the camera for the next onResume and, when no geofence is enabled, shuts down through
     * Utilities.shutdown. All of this is skipped while the settings screen is active, mirroring
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        LOCATION_FRAGMENT_ACTIVE=false;
        if( ! CallFragment.SETTINGS_ACTIVITY_ACTIVE ) {
            if (m_googleMap != null) {
                Utilities.saveMapCameraPosition(m_googleMap.getCameraPosition());
            }
            if (DBHandler.getEnabledGeofenceCount() <= 0) {
                Utilities.shutdown(m_context, null);
            }
        }
    }

    /**
     * Static form of the onPause work without the settings-screen check; it uses m_context and
     * m_googleMap from the last created instance.
     */
    public static void closeServices() {
        if( m_googleMap != null ) {
            Utilities.saveMapCameraPosition(m_googleMap.getCameraPosition());
        }
        if( DBHandler.getEnabledGeofenceCount() <= 0 ) {
            Utilities.shutdown(m_context, null);
        }
    }

    /**
     * Zooms using the screen size captured in onCreateView and needs the map to be ready.
     */
    public static void viewAllAlarms() {
        Utilities.zoomIntoMedianLocation(m_googleMap, m_width, m_height);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        LOCATION_FRAGMENT_ACTIVE=false;
    }

    /*** Called when the fragment is starting. ***/
    @Override
    public void onStart() {
        // The Places client is connected here and disconnected in onStop, so it is connected only
        // while the fragment is started.
        if( mGoogleApiClient != null ) mGoogleApiClient.connect();
        super.onStart();
    }

    /*** Called when the fragment is stopping. ***/
    @Override
    public void onStop() {
        if( mGoogleApiClient != null && mGoogleApiClient.isConnected() )
            mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Fetches place predictions for the text within BOUNDS_WORLD. It blocks on await for up to 60
     * seconds, and the Play services library does not allow await on the main thread, so it must
     * be called from a worker thread. It returns null when the client is not connected or when the
     * request fails or times out; otherwise freezeAndClose copies the predictions out and closes
     * the buffer.
     */
    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        ArrayList<AutocompletePrediction> resultList = null;
        if( mGoogleApiClient.isConnected() ) {
            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(mGoogleApiClient, constraint.toString(),
                                    BOUNDS_WORLD, null);

            // Wait for predictions, set the timeout.
            AutocompletePredictionBuffer autocompletePredictions = results
                    .await(60, TimeUnit.SECONDS);
            final Status status = autocompletePredictions.getStatus();
            if (!status.isSuccess()) {
                // The buffer is released on failure as well.
                autocompletePredictions.release();
                return null;
            }
            resultList = DataBufferUtils.freezeAndClose(autocompletePredictions);
        }
        return resultList;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /*******************
     * Search View stuff
     *******************/

    private void initSearchView() {
        // Called from onMapReady, so the search view is wired only once the map exists.
        FLOATING_SEARCH_VIEW = (FloatingSearchView)m_view.findViewById(R.id.floating_search_view);
        FLOATING_SEARCH_VIEW.setShowMoveUpSuggestion(false);
        attachSearchViewActivityDrawer(FLOATING_SEARCH_VIEW);

        SearchInputView ser = (SearchInputView)FLOATING_SEARCH_VIEW.findViewById(R.id.search_bar_text);

        FLOATING_SEARCH_VIEW.setShowSearchKey(true);
        // The keyboard search key clears focus, then searches and records the query if it is
        // non-empty.
        ser.setOnSearchKeyListener(new SearchInputView.OnKeyboardSearchKeyClickListener() {
            @Override
            public void onSearchKeyClicked() {
                FLOATING_SEARCH_VIEW.clearSearchFocus();
                String searchQuery = FLOATING_SEARCH_VIEW.getQuery();
                if (searchQuery != null && !searchQuery.isEmpty()) {
                    SearchViewUtils.search(searchQuery, m_context, m_googleMap);
                    setSearchHistoryItem(searchQuery.trim());
                }
            }
        });

        FLOATING_SEARCH_VIEW.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                // Joins the suggestion's body and sub-text with ", ", the same form that
                // getHistorySuggestions splits back apart.
                String searchQuery = searchSuggestion.getBody() + ", " + searchSuggestion.getBody_Sub();
                if(searchQuery!=null && !searchQuery.isEmpty()) {
                    SearchViewUtils.search(searchQuery, m_context, m_googleMap);
                    setSearchHistoryItem(searchQuery.trim());
                }
            }

            @Override
            public void onSearchAction(String currentQuery) {
            }
        });

        FLOATING_SEARCH_VIEW.setOnMenuItemClickListener(new FloatingSearchView.OnMenuItemClickListener() {
            @Override
            public void onActionMenuItemSelected(MenuItem item) {
                int order = item.getOrder();
                // Menu items with order 300 start speech recognition with a 1500 ms silence
                // length; the result goes to the host activity with SPEECH_REQUEST_CODE. If
                // starting it throws, for example when no recognizer is installed, a fixed URI is
                // opened with ACTION_VIEW instead.
                if(order==300){
                    FLOATING_SEARCH_VIEW.clearSearchFocus();
                    try {
                        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        i.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1500);
                        i.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 1500);
                        getActivity().startActivityForResult(i, SPEECH_REQUEST_CODE);
                    }catch (Exception e){
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox"));
                        getActivity().startActivity(browserIntent);
                    }
                }
            }
        });

        FLOATING_SEARCH_VIEW.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                // DataHelper is given the client on every text change.
                DataHelper.init(mGoogleApiClient);
                // Clearing the text empties the list. Otherwise, queries of three or more
                // characters fetch up to 8 remote suggestions after
                // FIND_SUGGESTION_SIMULATED_DELAY, and shorter ones show matching history: "ho"
                // filters history, while "hon" goes remote.
                if (!oldQuery.equals("") && newQuery.equals("")) {
                    FLOATING_SEARCH_VIEW.clearSuggestions();
                } else {
                    // Default search show recent history
                    if (newQuery.length() > 2) {
                        FLOATING_SEARCH_VIEW.showProgress();
                        //this shows data on basics of keyword we entered
                        DataHelper.findSuggestions(getActivity(), newQuery, 8,
                                FIND_SUGGESTION_SIMULATED_DELAY, new DataHelper.OnFindSuggestionsListener() {
                                    @Override
                                    public void onResults(List<SearchSuggestionsPlaces> results) {
                                        if (results != null) {
                                            // Results are shown only if the bar is still focused,
                                            // but the progress indicator is hidden either way.
                                            if (FLOATING_SEARCH_VIEW.isSearchBarFocused()) {
                                                FLOATING_SEARCH_VIEW.swapSuggestions(results);
                                            }
                                        }
                                        FLOATING_SEARCH_VIEW.hideProgress();
                                    }
                                });
                    } else {
                        FLOATING_SEARCH_VIEW.swapSuggestions(getHistorySuggestions(newQuery));
                        FLOATING_SEARCH_VIEW.hideProgress();
                    }
                }
            }
        });


        FLOATING_SEARCH_VIEW.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocusCleared() {
            }

            @Override
            public void onFocus() {
                //set suggestions based on last history
                FLOATING_SEARCH_VIEW.swapSuggestions(getHistorySuggestions(FLOATING_SEARCH_VIEW.getQuery()));
            }
        });

        // On Lollipop and later the tint list is removed from the search view's background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FLOATING_SEARCH_VIEW.setBackgroundTintList(null);
        }
        FLOATING_SEARCH_VIEW.setOnBindSuggestionCallback(new SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon,
                                         String textView, SearchSuggestion item, int itemPosition) {
                SearchSuggestionsPlaces currentItem = (SearchSuggestionsPlaces) item;
                // History rows get the history icon and remote rows the pin icon, based on the
                // isHistory flag set when each suggestion is made.
                if (currentItem.getIsHistory()) {
                    //set drawable
                    leftIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.ic_history_black_24dp, null));
                } else {
                    leftIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.places_pin, null));
                }
            }
        });
    }

    /*
     * when backPressed, we need to set the searchView to be un focused.
     */
    @Override
    public boolean onActivityBackPress() {
        // Returns the search view's result, which tells the activity whether the back press was
        // handled by removing focus. Before the map is ready there is no search view yet.
        return FLOATING_SEARCH_VIEW != null && FLOATING_SEARCH_VIEW.setSearchFocused(false);
    }

    /*
     *  given user search query find and show its history
     */
    private List<SearchSuggestionsPlaces> getHistorySuggestions(String currentQuery) {
        // Rebuilds suggestions from the stored history string split on HISTORY_SPLIT. An entry
        // with a comma becomes body = first part and sub = the rest through getBody_Sub; an entry
        // without one uses the whole text for both. An empty query returns every entry, a
        // non-empty one keeps entries whose full text contains it ignoring case, and a null query
        // returns none. Example: entry "Central, Hong Kong" with query "hong" gives body "Central"
        // and sub "Hong Kong". Exceptions are swallowed, returning whatever was collected.
        List<SearchSuggestionsPlaces> suggestionList = new ArrayList<>();
        try {
            final String history = Settings.getValue(Settings.SEARCH_HISTORY);
            if(history !=null && history.length()>0){
                String[] values = history.split(HISTORY_SPLIT);
                for (String item : values) {
                    String body = item;
                    String body_sub = item;
                    if (item.contains(",")) {
                        String[] splits = item.split(",");
                        body = splits[0];
                        body_sub = getBody_Sub(splits);
                    }
                    if(currentQuery!=null) {
                        if (currentQuery.isEmpty()) {
                            SearchSuggestionsPlaces suggestion = new SearchSuggestionsPlaces(body, body_sub);
                            suggestion.setIsHistory(true);
                            suggestionList.add(suggestion);
                        } else {
                            if (!currentQuery.isEmpty() && item.toLowerCase().contains(currentQuery.toLowerCase())) {
                                //item is from DB while currentQuery is from userInput
                                SearchSuggestionsPlaces suggestion = new SearchSuggestionsPlaces(body, body_sub);
                                suggestion.setIsHistory(true);
                                suggestionList.add(suggestion);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){}
        return  suggestionList;
    }

    /**
     * Joins every part after the first, trimmed and separated by ", ". For example, ["Central", "
     * Hong Kong", " China"] gives "Hong Kong, China". The trailing ", " is removed by cutting at
     * the last comma. If there are no later parts, as for "Cafe,", the result is empty.
     */
    private static String getBody_Sub(String[] splits) {
        StringBuilder body_sub  = new StringBuilder();
        for (int i = 1; i < splits.length; i++) {
            body_sub.append(splits[i].trim());
            body_sub.append(", ");
        }
        String s = body_sub.toString();
        // Math.max keeps the end index at 0 when no comma exists, so substring never receives -1.
        s= s.substring(0,Math.max(s.lastIndexOf(','), 0));
        return s;
    }

    /**
     * Separator between history entries in the single stored string; an entry containing this text
     * would be split into pieces when read back.
     */
    private static final String HISTORY_SPLIT ="mara_quill";

    /**
     * Puts the item at the front of the stored history, followed by older entries other than
     * copies of it. The counter rises for each kept entry and falls for each skipped copy, and the
     * loop stops once it passes 1. Example with history A, B, C: adding D gives D, A, B; adding B
     * gives B, A, C, because skipping the old B lowers the counter and lets C in. The first save
     * stores the item alone. Exceptions are swallowed.
     */
    private static void setSearchHistoryItem(String item) {
        //remove duplicate remove( in hong kong, in hong kong)
        //there remaining (hong kong, in hong kong)
        //if here it is same then get First and remove all other items
        try {
            String toSave = "";
            String[] splits = item.split(",");
            // Two comma parts that match after trimming collapse to the untrimmed first part, so
            // "Hong Kong, Hong Kong" saves "Hong Kong".
            if (splits.length == 2 && splits[0].trim().equals(splits[1].trim())) {
                item = splits[0];
            }
            String history = Settings.getValue(Settings.SEARCH_HISTORY);
            if (history != null && history.length() > 0) {
                String[] oldValues = history.split(HISTORY_SPLIT);
                toSave = toSave + item;
                int counter = 0;
                for (int i = 0; i < oldValues.length; i++) {
                    if (counter > 1)
                        break;
                    if (oldValues[i].equals(item))
                        counter--;
                    else {
                        counter++;
                        toSave = toSave + HISTORY_SPLIT + oldValues[i];
                    }
                }
                history = toSave;
            } else {
                history = item;
            }
            Settings.setValue(Settings.SEARCH_HISTORY, history);
        }catch (Exception e){}
    }
}
