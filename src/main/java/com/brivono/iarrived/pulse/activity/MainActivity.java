/*
 * Hosts the main screen: onCreate stores this instance and its window in static fields, sets up
 * the navigation drawer, settings, database handle and units, then places a new LocationFragment
 * in the fragment container. Other code reaches the activity through static members such as
 * getInstance, setKeepScreenOn and the MAIN_ACTIVITY_ACTIVE flag, which the lifecycle callbacks
 * keep current, so onCreate must run before those are used. Results from pickers, speech
 * recognition and the location settings dialog return through onActivityResult, which writes a
 * preference through DBHandler or updates LocationFragment's static chip list and views. Drawer
 * items run LocationFragment actions or start other screens, and every selection then tries to
 * show the interstitial ad.
 */
package com.brivono.iarrived.pulse.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.speech.RecognizerIntent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.brivono.iarrived.pulse.R;
import com.brivono.iarrived.pulse.database.DBHandler;
import com.brivono.iarrived.pulse.fragments.CallFragment;
import com.brivono.iarrived.pulse.fragments.LocationFragment;
import com.brivono.iarrived.pulse.utils.ChipTag;
import com.brivono.iarrived.pulse.utils.InterstitialManager;
import com.brivono.iarrived.pulse.utils.MainChipViewAdapter;
import com.brivono.iarrived.pulse.utils.MessageUtils;
import com.brivono.iarrived.pulse.utils.Settings;
import com.brivono.iarrived.pulse.utils.UnitUtil;
import com.brivono.iarrived.pulse.utils.Utilities;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.plumillonforge.android.chipview.ChipViewAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends BaseActivity implements BaseExampleFragment.BaseExampleFragmentCallbacks, ResultCallback<LocationSettingsResult>, NavigationView.OnNavigationItemSelectedListener {

    //Static members
    public static Menu MENU;
    /**
     * Assigned in onCreate and read by getInstance, the permission check, toasts and the
     * notification receiver; it stays null until the first onCreate runs.
     */
    private static MainActivity m_mainActivity;
    private static NotificationManager m_notificationManager;


    //Public members
    public static boolean isAdClicked=false;
    /**
     * Set true in onCreate and onResume and false in onPause and onDestroy, so it reads true only
     * while the activity is in the foreground.
     */
    public static boolean MAIN_ACTIVITY_ACTIVE = true;
    /**
     * Status bar height in pixels, measured once in onCreate; 0 when the system dimension cannot
     * be found.
     */
    public static int notificationBarHeight;
    /**
     * Window captured in onCreate so the static setKeepScreenOn can change its flags without an
     * activity reference; setKeepScreenOn needs onCreate to have run first.
     */
    private static Window m_window;

    //private members
    private static final int GPS_REQUEST_CODE = 1000;

    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;

    private MessageUtils messageUtils;



    /**
     * Order matters here: m_mainActivity is assigned before checkAndRequestPermissions, which
     * reads it through getInstance; DBHandler is initialised with the application context before
     * DBHandler.getKeepScreenOn is read; and m_window is set before setKeepScreenOn uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means saved fragment state is not restored,
        // so the container always receives the new LocationFragment added at the end of this
        // method.
        super.onCreate(null);
        MAIN_ACTIVITY_ACTIVE = true;
        // Reset on each creation so the interstitial may be shown once more for this instance.
        MainActivity.isAdClicked=false;

        setContentView(R.layout.activity_main);
        m_mainActivity = this;

        /*******************************************
         * Initialize Navigation Drawer
         *******************************************/
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the drawer item icons in their own colours rather than the
        // default tint.
        mNavigationView.setItemIconTintList(null);

        messageUtils = new MessageUtils(this);

        InterstitialManager.init(this);


        // Missing permissions are requested only on Lollipop (API 21) and later.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkAndRequestPermissions();
        }

        // Constructed only for its side effects; the instance is not kept.
        new Settings(getApplicationContext());

        DBHandler.getInstance(getApplicationContext());

        UnitUtil.loadUnit();

        /*******************************************
         ** Initialize Screen Keep On Settings.
         *******************************************/
        m_window = getWindow();
        notificationBarHeight = getNotificationBarHeight();

        // Applies the stored keep-screen-on preference to the window captured just above.
        setKeepScreenOn(DBHandler.getKeepScreenOn());


        /*******************************************
         ** Create Map Fragment
         *******************************************/
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new LocationFragment()).commit();

    }


    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when no
     * such resource exists, so the result is then 0, otherwise the size in pixels.
     */
    public int getNotificationBarHeight()
    {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;


    }

    private void   doDrawer(Toolbar toolbar) {
        DrawerBuilder drawerBuilder=new DrawerBuilder();

        drawerBuilder
                .withActivity(this)
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(true)
                .withActionBarDrawerToggleAnimated(true)
                .build();

    }

    /**
     * Acts on the window saved by the latest onCreate: true adds FLAG_KEEP_SCREEN_ON so the
     * display stays awake while this window is visible, false clears it.
     */
    public static void setKeepScreenOn(boolean isScreenOn)
    {
        if(isScreenOn)
        {
            m_window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }

        else
        {
            m_window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    /**
     * Compares the given class name with the component class name of each running service and
     * stops at the first match; Integer.MAX_VALUE asks for the list without a size limit. On
     * Android 8.0 and later getRunningServices reports only the caller's own services.
     */
    public boolean isGeofenceServiceRunning(Class<?> serviceClass) {

        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        boolean isServiceRunning = false;

        Iterator<ActivityManager.RunningServiceInfo> itr = manager.getRunningServices(Integer.MAX_VALUE).iterator();
        while (itr.hasNext()) {
            ActivityManager.RunningServiceInfo service = itr.next();

            if (serviceClass.getName().equals(service.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }

        return isServiceRunning;

    }



    /**
     * Dispatches by request code; for example requestCode 1000 with RESULT_CANCELED passes the
     * outer test and shows the toast, while a contact pick that returns RESULT_CANCELED fails the
     * test and is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled, so cancelled pickers are ignored; a cancelled
        // location settings dialog is reported.
        if (resultCode == RESULT_OK || requestCode == GPS_REQUEST_CODE) {

            switch (requestCode) {

                case   GPS_REQUEST_CODE:

                    // The toast tells the user that the location settings were declined.
                    switch (resultCode)
                    {
                        case RESULT_CANCELED:
                            Toast.makeText(m_mainActivity, getString(R.string.location_denied_message), Toast.LENGTH_LONG).show();
                            break;
                    }

                    break;

                case LocationFragment.SPEECH_REQUEST_CODE:

                    // The recogniser returns candidate transcriptions in EXTRA_RESULTS, best match
                    // first; only that first candidate is written into the search view.
                    ArrayList<String> matchesText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String readString = matchesText.get(0);
                    LocationFragment.updateSearchViewText(readString);
                    break;

                case 3: // Notification ringtone chosen.

                    // The picked ringtone URI is turned into a file name by Utilities, and only
                    // that name is stored as the NOTIFICATION_TONE preference.
                    Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    ContentValues userPreference = new ContentValues();

                    String fileName = Utilities.getRingtoneFileName(ringtoneUri, getApplicationContext());

                    userPreference.put(DBHandler.NOTIFICATION_TONE, fileName);

                    DBHandler.updateUserPreference(userPreference, null);

                    break;


                case LocationFragment.REQUEST_CONTACT_EDIT: // Contact picked for the chip view.

                    Uri contactUri = data.getData();
                    // The projection limits the query to the two columns read below, number and
                    // display name.
                    String[] projection = {
                            Phone.NUMBER,
                            Phone.DISPLAY_NAME
                    };

                    Cursor cursor = getContentResolver()
                            .query(contactUri, projection, null, null, null);
                    // The result of moveToFirst is not checked.
                    cursor.moveToFirst();

                    // Retrieve the phone number from the NUMBER column
                    int column = cursor.getColumnIndex(Phone.NUMBER);
                    String number = cursor.getString(column);

                    // Retrieve the contact name from the DISPLAY_NAME column
                    column = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                    String name = cursor.getString(column);
                    cursor.close();

                    // Chips are stored as "name:number" text in LocationFragment's static list;
                    // the adapter is rebuilt and handed the whole list, so chips added earlier
                    // stay visible alongside the new one.
                    LocationFragment.chipListAll.add(new ChipTag(name + ":" + number));
                    ChipViewAdapter adapter = new MainChipViewAdapter(this);
                    LocationFragment.chipViewEdit.setAdapter(adapter);
                    LocationFragment.chipViewEdit.setChipList(LocationFragment.chipListAll);

                    break;

                // Same as REQUEST_CONTACT_EDIT, but it shows the shared chip list in the message field.
                case LocationFragment.REQUEST_CONTACT: // Contact picked for the message chips.
                    contactUri = data.getData();
                    projection = new String[]
                            {
                                    Phone.NUMBER,
                                    Phone.DISPLAY_NAME
                            };

                    cursor = getContentResolver()
                            .query(contactUri, projection, null, null, null);

                    cursor.moveToFirst();

                    // Retrieve the phone number from the NUMBER column
                    column = cursor.getColumnIndex(Phone.NUMBER);
                    number = cursor.getString(column);

                    // Retrieve the contact name from the DISPLAY_NAME column
                    column = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                    name = cursor.getString(column);
                    cursor.close();

                    // Shares chipListAll with the edit case; only the view that receives the
                    // adapter and the list differs.
                    LocationFragment.chipListAll.add(new ChipTag(name + ":" + number));
                    adapter = new MainChipViewAdapter(this);
                    LocationFragment.txtMessage.setAdapter(adapter);
                    LocationFragment.txtMessage.setChipList(LocationFragment.chipListAll);


                    break;
            }
        }
    }
    @Override
    public void onDestroy() {

        /*******************************************
         ** Call the super class onDestroy to
         ** complete the activity or service life cycle.
         *******************************************/
        super.onDestroy();

        // Cleared after the superclass teardown so other code sees the activity as inactive once
        // it is destroyed.
        MAIN_ACTIVITY_ACTIVE = false;
    }

    @Override
    public void onPause() {

        /*******************************************
         ** Call the super class onPause to
         ** complete the activity or service life cycle.
         *******************************************/
        super.onPause();

        // Cleared on pause, so the flag tracks foreground visibility rather than whether the
        // activity still exists.
        MAIN_ACTIVITY_ACTIVE = false;

    }

    @Override
    public void onResume(){

        /*******************************************
         ** Call the super class onResume to
         ** complete the activity or service resume.
         *******************************************/
        super.onResume();

        // Set again on every resume, including the first one that follows onCreate.
        MAIN_ACTIVITY_ACTIVE = true;

    }

    /**
     * Checks if all run time permissions are given be the user or not.
     */
    public static void checkAndRequestPermissions() {
        // Reads the activity through getInstance, so it must not run before onCreate has stored
        // it.
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();

        result = ActivityCompat.checkSelfPermission(getInstance(), Manifest.permission.ACCESS_FINE_LOCATION);
        // Coarse location is added together with fine location only when fine location is missing;
        // its own grant state is not checked separately.
        if (result != PackageManager.PERMISSION_GRANTED) {

            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        }

        // INTERNET, RECEIVE_BOOT_COMPLETED and VIBRATE are normal permissions granted at install
        // time, so these checks normally pass and add nothing.
        result = ActivityCompat.checkSelfPermission(getInstance(), Manifest.permission.INTERNET);
        if (result != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.INTERNET);

        }

        result = ActivityCompat.checkSelfPermission(getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        }

        result = ActivityCompat.checkSelfPermission(getInstance(), Manifest.permission.RECEIVE_BOOT_COMPLETED);
        if (result != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);

        }

        result = ActivityCompat.checkSelfPermission(getInstance(), Manifest.permission.VIBRATE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.VIBRATE);

        }

        result = ActivityCompat.checkSelfPermission(getInstance(), Manifest.permission.SEND_SMS);
        if (result != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }

        result = ActivityCompat.checkSelfPermission(getInstance(), Manifest.permission.READ_CONTACTS);
        if (result != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }

        // Nothing is requested when every permission is already granted; otherwise all missing
        // ones go out in a single request with code 101, answered in onRequestPermissionsResult.
        if (!listPermissionsNeeded.isEmpty()) {
            int requestCode = 101;

            // Copies the list into an array by index, keeping order; for example three missing
            // permissions give an array of length 3.
            String[] permissionsArray = new String[listPermissionsNeeded.size()];
            for (int i = 0; i < listPermissionsNeeded.size(); i++) {
                permissionsArray[i] = listPermissionsNeeded.get(i);

            }

            ActivityCompat.requestPermissions(getInstance(), permissionsArray, requestCode);

        }

    }

    /**
     * Returns the instance stored by the most recent onCreate, or null if none has been created
     * yet.
     */
    public static MainActivity getInstance() {
        return m_mainActivity;

    }

    /**
     * Callback for a location settings check; when the settings need user action it opens the
     * system resolution dialog with GPS_REQUEST_CODE, using the stored instance if set and
     * otherwise this one, and the dialog's outcome arrives in onActivityResult.
     */
    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {

        final Status status = locationSettingsResult.getStatus();
        final LocationSettingsStates locationSettingsStates = locationSettingsResult.getLocationSettingsStates();


        switch (status.getStatusCode()) {

            case LocationSettingsStatusCodes.SUCCESS:
                // All location settings are satisfied.
                break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. But could be fixed by showing the user
                // a dialog.
                try {

                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().

                    status.startResolutionForResult(m_mainActivity != null ? m_mainActivity : MainActivity.this, GPS_REQUEST_CODE);


                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;

            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Location settings are not satisfied. However, we have no way to fix the
                // settings so we won't show the dialog.
                Log.i("", "LocationSettingsStatusCodes ................. SETTINGS_CHANGE_UNAVAILABLE");
                break;
        }
    }

    /**
     * Walks permissions and grantResults in parallel by index; denied permissions among four named
     * ones are collected for a toast, denied ones outside those four are not listed, and a granted
     * fine location calls LocationFragment.enableMyLocation straight away.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {

                // Any exception thrown while building the message is caught and ignored, in which
                // case no toast is shown.
                try {

                    // Collect the names of the denied permissions
                    StringBuilder deniedPermissions = new StringBuilder("");


                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];

                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                            // Matching uses contains on the full name such as
                            // android.permission.ACCESS_FINE_LOCATION, and only the short name is
                            // appended, one per line.
                            if (permission.contains("ACCESS_FINE_LOCATION")) {
                                deniedPermissions.append("ACCESS_FINE_LOCATION\n");

                            }

                            else if (permission.contains("ACCESS_COARSE_LOCATION")) {
                                deniedPermissions.append("ACCESS_COARSE_LOCATION\n");

                            }

                            else if (permission.contains("READ_EXTERNAL_STORAGE")) {
                                deniedPermissions.append("READ_EXTERNAL_STORAGE\n");

                            }
                            else if (permission.contains("SEND_SMS")) {
                                deniedPermissions.append("SEND_SMS\n");

                            }

                        }

                        else
                        {
                            if (permission.contains("ACCESS_FINE_LOCATION")) {
                                LocationFragment.enableMyLocation();
                            }

                        }

                    }

                    // Example: fine and coarse location denied give a toast with the not-granted
                    // prefix, a colon, then both short names on separate lines; when nothing was
                    // denied no toast appears.
                    if (deniedPermissions.toString().length() > 0) {
                        String message = getString(R.string.following_permission_not_granted) + ": " + deniedPermissions.toString();
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }

                }
                catch(Exception e)
            {}


            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Keeps the inflated menu in the static MENU field so code outside this callback can reach
        // it.
        MENU = menu;
        super.onCreateOptionsMenu(menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, consuming all option selections without acting on them.
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back closes an open drawer first, then unfocuses the search bar, and only leaves the
        // activity when neither was open.
        if (mDrawerLayout.isDrawerOpen(mNavigationView)) {
            mDrawerLayout.closeDrawer(mNavigationView);
        } else if (!((BaseExampleFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onActivityBackPress()) {
            super.onBackPressed();
        }
    }


    /**
     * Handles a broadcast by passing the context and the static activity, which is null if no
     * activity was created in this process, to Utilities.shutdown.
     */
    public static class NotifButtonListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utilities.shutdown(context, m_mainActivity);

        }
    }


    /**
     * Closes the drawer first, then runs the chosen action; the interstitial attempt at the end
     * follows every item, including ids that match no case.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        mDrawerLayout.closeDrawer(Gravity.START);

        switch (menuItem.getItemId()) {

            case R.id.action_view_all:


                // The count includes disabled alarms, so the list opens whenever any alarm exists,
                // enabled or not.
                if (DBHandler.getGeofenceCountIncludingDisabled() > 0) {

                    LocationFragment.viewAllAlarms();

                } else {

                    Toast.makeText(m_mainActivity, getString(R.string.menu_no_alarms_found), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.action_delete_all_alarms:
                LocationFragment.delete_all_alarms();
                break;

            case R.id.action_remove_unused_markers:
                LocationFragment.clear_unused_markers();
                break;


            case R.id.action_system_settings: //INTENT CODE FOR SYSTEM SETTINGS PANEL.
                // The static flag is raised before CallFragment is started as an activity, without
                // a transition animation.
                CallFragment.SETTINGS_ACTIVITY_ACTIVE = true;
                Intent settingsIntent = new Intent(getApplicationContext(), CallFragment.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(settingsIntent);
                break;


            case R.id.action_like:
                // Any failure to start the view intent, such as no app able to handle the link, is
                // swallowed and the drawer action simply does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.brivono.iarrived.pulse"));
                    startActivity(intent);
                }
                catch(Exception e)
                {

                }
                break;

            case R.id.action_share:
                try {
                    Intent i = new Intent(android.content.Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "iArrived - Location Alarm");
                    // The shared text is the msg_hint string followed by the store listing link,
                    // separated by blank lines.
                    String sAux = "\n" + getString(R.string.msg_hint) + "\n\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=com.brivono.iarrived.pulse" + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    // createChooser shows the app picker every time, even when the user has set a
                    // default for plain text.
                    startActivity(Intent.createChooser(i, getString(R.string.choose_one)));
                }
                catch(Exception e) {
                }
                break;


        }

        showInterstitialAd();
        return true;
    }

    /*******************************************
     ** Shows the Interstitial Ad once, if it is loaded.
     *******************************************/
    private void showInterstitialAd() {
        // isAdClicked makes this one-shot per onCreate: it is set just before show and only when
        // the ad has loaded, so an unloaded or missing ad leaves later selections free to try
        // again.
        if(!isAdClicked)
            if (InterstitialManager.INTERSTITIAL_AD != null) {
                if (InterstitialManager.INTERSTITIAL_AD.isLoaded()) {
                    isAdClicked = true;
                    InterstitialManager.INTERSTITIAL_AD.show();
                }
            }

    }

    @Override
    public void onAttachSearchViewToDrawer(FloatingSearchView searchView) {
        // Lets the search bar's menu button open and close the navigation drawer.
        searchView.attachNavigationDrawerToMenuButton(mDrawerLayout);
    }
}
