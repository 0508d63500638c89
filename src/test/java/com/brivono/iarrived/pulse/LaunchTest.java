package com.brivono.iarrived.pulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.brivono.iarrived.pulse.activity.MainActivity;
import com.brivono.iarrived.pulse.database.DBHandler;
import com.brivono.iarrived.pulse.fragments.LocationFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;

/** The start: MainActivity with its drawer, the map handed to LocationFragment, stored alarms drawn. */
public class LaunchTest extends AppTestBase {

    @Test
    public void launchShowsDrawerMapAndStoredAlarms() {
        db();
        // The alarm and its geofence are stored before launch(), because the launch test expects
        // stored alarms to be drawn as soon as the map is ready.
        long alarmId = DBHandler.insertAlarm("Ann:555,", 0, 1);
        // The radius 2f is drawn in metres: with this install's unit it is 2 × 1000 = 2000 m, as
        // checked below; the last argument "m0" is the marker's tag.
        DBHandler.insertGeofence("g1", alarmId, "10.5", "20.25", 2f, R.drawable.red_pin, "m0");

        MainActivity activity = launch().get();

        Menu drawerMenu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.action_view_all, R.id.action_delete_all_alarms, R.id.action_remove_unused_markers,
                R.id.action_system_settings, R.id.action_like, R.id.action_share};
        // The size is checked first, so an extra or missing item fails here; the loop then fixes
        // the order item by item.
        assertEquals(items.length, drawerMenu.size());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], drawerMenu.getItem(i).getItemId());
        }

        // onMapReady ran: the map preferences of a new install (compass on, normal map) are applied
        GoogleMap map = LocationFragment.getGoogleMapInstance();
        assertNotNull(map);
        assertTrue(map.getUiSettings().isCompassEnabled());
        assertTrue(map.getUiSettings().isZoomControlsEnabled());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        // the map fills the screen under the search bar (the empty ad view takes no room)
        View mapView = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentById(R.id.mapView).getView();
        // The heights must be equal, which rules out the ad view or anything else taking space
        // below the map.
        assertEquals(activity.findViewById(R.id.fragment_container).getHeight(), mapView.getHeight());
        assertTrue(mapView.getHeight() > 0);

        // the search view was attached to the drawer: its menu button opens it
        FloatingSearchView searchView = activity.findViewById(R.id.floating_search_view);
        searchView.findViewWithTag(FloatingSearchView.TAG_MENU_BUTTON).performClick();
        idle();
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerVisible(GravityCompat.START));

        // the stored alarm is drawn as a marker with its circle (2 km, drawn in metres)
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        // "10.5" and "20.25" are exact in binary, so the parsed position can be held to 1e-9.
        assertEquals(10.5, marker.getPosition().latitude, 1e-9);
        assertEquals(20.25, marker.getPosition().longitude, 1e-9);
        // Circles are looked up by marker id, so each drawn marker must have its circle registered
        // under its own id.
        Circle circle = LocationFragment.m_circleMarkerMap.get(marker.getId());
        assertNotNull(circle);
        // The 2f stored radius, in metres: 2 × 1000.
        assertEquals(2000, circle.getRadius(), 1e-6);
        assertEquals(marker.getPosition(), circle.getCenter());
    }
}
