/*
 * An activity, despite its name, that serves as the settings screen. onCreate fills the controls
 * from the stored UserPreferenceEntity and then attaches a listener to each one. Each listener
 * writes a single column through DBHandler.updateUserPreference, passing a MapSettings value for
 * map-related settings and null for the rest. A unit change also rescales every circle in
 * LocationFragment's static map. The notification tone is chosen through the system ringtone
 * picker with request code 3, then stored and shown by onActivityResult.
 */
package com.brivono.iarrived.pulse.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.Circle;
import com.brivono.iarrived.pulse.R;
import com.brivono.iarrived.pulse.activity.BaseActivity;
import com.brivono.iarrived.pulse.database.DBHandler;
import com.brivono.iarrived.pulse.database.UserPreferenceEntity;
import com.brivono.iarrived.pulse.utils.UnitUtil;
import com.brivono.iarrived.pulse.utils.Utilities;

import java.util.Iterator;
import java.util.Map;

public class CallFragment extends BaseActivity implements View.OnClickListener {
    /**
     * Static flag that other classes can read: true from onStart or onResume, false after onStop,
     * onDestroy or finish.
     */
    public static boolean
            SETTINGS_ACTIVITY_ACTIVE = false;
    /**
     * Static, so it holds the latest content view. updateRingtoneName reads it after the ringtone
     * picker returns.
     */
    static View m_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.call_fragment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.menu_system_settings));
        }

        // m_view is first the content root, then whatever populateSettings returns. Every control
        // below is looked up from that result. The listeners are attached only after this call, so
        // values set while populating do not reach the database.
        m_view = findViewById(android.R.id.content);
        UserPreferenceEntity userPreference = DBHandler.getUserPreference();
        m_view = Utilities.populateSettings(m_view, userPreference);

        //AD
        AdView mAdView = (AdView) m_view.findViewById(R.id.adView_callfragment);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads a default ad request into the banner in this layout.
        mAdView.loadAd(adRequest);


        Switch markerSwitch = (Switch) m_view.findViewById(R.id.marker_switch);
        markerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                // Every toggle listener maps checked to 1 and unchecked to 0, then writes that one
                // column.
                int s = 0;
                if (state) s = 1;
                ContentValues contentValues = new ContentValues();
                contentValues.put(DBHandler.MULTI_COLORED_MARKERS, s);
                // The second argument names the map setting affected. Settings that do not change
                // the map pass null.
                DBHandler.updateUserPreference(contentValues, DBHandler.MapSettings.MULTI_COLORED_MARKER);
            }
        });

        CheckBox cb = (CheckBox) m_view.findViewById(R.id.satellite_switch);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                int s = 0;
                if (state) s = 1;
                ContentValues contentValues = new ContentValues();
                contentValues.put(DBHandler.SATELLITE_VIEW, s);
                DBHandler.updateUserPreference(contentValues, DBHandler.MapSettings.SATELLITE_VIEW);
            }
        });

        cb = (CheckBox) m_view.findViewById(R.id.reboot_switch);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                int s = 0;
                if (state) s = 1;
                ContentValues contentValues = new ContentValues();
                contentValues.put(DBHandler.START_ON_REBOOT, s);
                // Start-on-reboot is not a map setting, so null is passed.
                DBHandler.updateUserPreference(contentValues, null);
            }
        });

        cb = (CheckBox) m_view.findViewById(R.id.screen_on_switch);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                int s = 0;
                if (state) s = 1;
                ContentValues contentValues = new ContentValues();
                contentValues.put(DBHandler.KEEP_SCREEN_ON, s);
                DBHandler.updateUserPreference(contentValues, DBHandler.MapSettings.KEEP_SCREEN_ON);
            }
        });

        cb = (CheckBox) m_view.findViewById(R.id.traffic_switch);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                int s = 0;
                if (state) s = 1;
                ContentValues contentValues = new ContentValues();
                contentValues.put(DBHandler.SHOW_TRAFFIC, s);
                DBHandler.updateUserPreference(contentValues, DBHandler.MapSettings.SHOW_TRAFFIC);
            }
        });
        cb = (CheckBox) m_view.findViewById(R.id.compass_switch);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                int s = 0;
                if (state) s = 1;
                ContentValues contentValues = new ContentValues();
                contentValues.put(DBHandler.ENABLE_COMPASS, s);
                DBHandler.updateUserPreference(contentValues, DBHandler.MapSettings.ENABLE_COMPASS);
            }
        });


        cb = (CheckBox) m_view.findViewById(R.id.vibration_switch);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                int s = 0;
                if (state) s = 1;
                ContentValues contentValues = new ContentValues();
                contentValues.put(DBHandler.VIBRATION, s);
                DBHandler.updateUserPreference(contentValues, null);
            }
        });

        cb = (CheckBox) m_view.findViewById(R.id.lights_switch);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                int s = 0;
                if (state) s = 1;
                ContentValues contentValues = new ContentValues();
                contentValues.put(DBHandler.NOTIFICATION_LIGHTS, s);
                DBHandler.updateUserPreference(contentValues, null);
            }
        });

        Spinner spinner = (Spinner) m_view.findViewById(R.id.vibration_spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner's first child is the view showing the selected item, and it is
                // greyed. A missing child or one that is not a TextView throws, and that exception
                // is ignored so the value is still saved.
                try {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.GRAY);
                } catch (Exception e) {
                }
                ContentValues contentValues = new ContentValues();
                // Saves the position as text, so the third item is stored as "2".
                contentValues.put(DBHandler.VIBRATION_PATTERN, String.valueOf(i));
                DBHandler.updateUserPreference(contentValues, null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Spinner unitSpinner = (Spinner) m_view.findViewById(R.id.unit_spinner);

        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(Color.GRAY);
                } catch (Exception e) {
                }
                // Selecting the unit already in use returns here, with no write and no circle
                // rescale.
                if (UnitUtil.isSameUnits(i)) return;
                ContentValues contentValues = new ContentValues();
                contentValues.put(DBHandler.UNIT, String.valueOf(i));
                DBHandler.updateUserPreference(contentValues, null);
                // The new unit is stored and UnitUtil reloaded before any circle changes. The
                // conversion below gets the new index i directly.
                UnitUtil.loadUnit();
                // Walks every circle held in LocationFragment's static map and replaces each
                // radius with UnitUtil.getCircleRadius of its current radius and the new unit
                // index.
                Map<String, Circle> circleMarkerMap = LocationFragment.m_circleMarkerMap;
                Iterator<Map.Entry<String, Circle>> it = circleMarkerMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Circle> pair = it.next();
                    Circle m = pair.getValue();
                    m.setRadius(UnitUtil.getCircleRadius(m.getRadius(), i));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        TextView notification_selector_button = (TextView) m_view.findViewById(R.id.notification_selector_button);
        // A tap runs onClick, which opens the ringtone picker.
        notification_selector_button.setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in both onStart and onResume so the flag is true whenever the screen is visible.
        SETTINGS_ACTIVITY_ACTIVE = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        SETTINGS_ACTIVITY_ACTIVE = true;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cleared in onStop, onDestroy and finish, so whichever of them runs first resets it.
        SETTINGS_ACTIVITY_ACTIVE = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SETTINGS_ACTIVITY_ACTIVE = false;
    }

    @Override
    public void finish() {
        super.finish();
        SETTINGS_ACTIVITY_ACTIVE = false;
    }

    @Override
    public void onClick(View view) {
        // Must match case 3 in onActivityResult, or the picked tone is never saved.
        final int requestCode = 3;
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_notification_tone));
        // The picker hides the silent choice and offers the default tone.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
        startActivityForResult(intent, requestCode);
    }


    /**
     * Shows the text before the first "##", so "Chime##chime.ogg" displays "Chime". A name without
     * "##" is shown whole, and a null name throws.
     */
    public void updateRingtoneName(String ringtoneName) {
        final TextView notification_tone = (TextView) m_view.findViewById(R.id.selected_notification_tone);
        notification_tone.setText(ringtoneName.split("##")[0]);
        m_view.refreshDrawableState();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, and only request code 3 is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    ContentValues contentValues = new ContentValues();
                    //this will return like ringtonename##filenamewithextension
                    String fName = Utilities.getRingtoneFileName(uri, getApplicationContext());
                    // The full "name##file" string is stored. Only the displayed label is trimmed
                    // to the name part.
                    contentValues.put(DBHandler.NOTIFICATION_TONE, fName);
                    DBHandler.updateUserPreference(contentValues, null);
                    updateRingtoneName(fName);
                    break;
            }
        }
    }

}
