/*
 * Drives place search in LocationFragment's floating search bar through a launched MainActivity,
 * then checks the map marker and camera, the values stored in Settings and the search history the
 * search leaves behind. Place lookups are answered from ShadowPlaceGeocoder.PLACES, whose keys are
 * the texts looked up, and its failing flag makes lookups fail. The helpers type into the bar,
 * wait for the bar's progress indicator to disappear, press the search key and read the history
 * back from Settings. Each test launches first, because the bar is read from a static field of
 * LocationFragment and not from a view tree.
 */
package com.brivono.iarrived.pulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.util.view.SearchInputView;
import com.brivono.iarrived.pulse.activity.MainActivity;
import com.brivono.iarrived.pulse.fragments.LocationFragment;
import com.brivono.iarrived.pulse.utils.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Place search in the floating search bar: search key, history, place suggestions, voice search. */
public class PlaceSearchTest extends AppTestBase {

    /**
     * The bar comes from LocationFragment's static FLOATING_SEARCH_VIEW, which the back test's
     * comment ties to the map being handed over, so it is only usable after launch().
     */
    private FloatingSearchView bar() {
        return LocationFragment.FLOATING_SEARCH_VIEW;
    }

    /** Puts text in the bar and waits until any place-suggestion lookup it started has answered. */
    private void type(String text) throws InterruptedException {
        ((SearchInputView) bar().findViewById(R.id.search_bar_text)).setText(text);
        awaitLookup();
    }

    /**
     * Polls up to 250 times with a 20 ms sleep, about 5 seconds in all, while the progress view is
     * VISIBLE. Each round runs idle() so that main-looper work posted by the lookup can run. The
     * final assert fails the test if no answer came in time.
     */
    private void awaitLookup() throws InterruptedException {
        View progress = bar().findViewWithTag(FloatingSearchView.TAG_PROGRESS);
        for (int i = 0; i < 250 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
    }

    /**
     * type() has already waited out any suggestion lookup the text started, so that lookup is done
     * before the search action is sent straight to the input view. idle() then runs the work the
     * search posted.
     */
    private void searchKey(String text) throws InterruptedException {
        type(text);
        ((SearchInputView) bar().findViewById(R.id.search_bar_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private List<String> history() {
        // The whole history is one Settings string under "search_history". The separator is read
        // by reflection, and String.split treats it as a regular expression and drops trailing
        // empty parts.
        String split = ReflectionHelpers.getStaticField(LocationFragment.class, "HISTORY_SPLIT");
        return Arrays.asList(Settings.getValue("search_history").split(split));
    }

    private ViewGroup rows() {
        // Tests keep the returned ViewGroup and read its children again after later typing, so a
        // count of 0 means the same list was emptied.
        return bar().findViewWithTag(FloatingSearchView.TAG_SUGGESTIONS);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    private static int icon(View row) {
        // Robolectric's drawable shadow reports the resource id the drawable was created from, so
        // row icons are compared by resource id and not by pixels.
        return shadowOf(((ImageView) row.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    private static void assertOnlyMarkerAt(GoogleMap map, double lat, double lng) {
        // Checks that exactly one marker exists, that it sits at the point within 1e-9, that it is
        // LocationFragment.CURRENT_MARKER, and that the camera target equals the point exactly
        // through LatLng.equals.
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals(lat, marker.getPosition().latitude, 1e-9);
        assertEquals(lng, marker.getPosition().longitude, 1e-9);
        assertEquals(marker, LocationFragment.CURRENT_MARKER);
        assertEquals(new LatLng(lat, lng), map.getCameraPosition().target);
    }

    // Search key: first hit gets a marker and the camera (zoom 13), position and name are saved, query goes to history
    @Test
    public void searchKeyShowsFirstHitAndSavesIt() throws Exception {
        launch();
        GoogleMap map = LocationFragment.m_googleMap;
        // There are two hits for "Paris", and only the first, at (48.85, 2.35), is expected on the
        // map.
        ShadowPlaceGeocoder.PLACES.put("Paris", new ArrayList<>(Arrays.asList(
                ShadowPlaceGeocoder.place("Paris", "Paris, France", 48.85, 2.35),
                ShadowPlaceGeocoder.place("Paris TX", "Paris, Texas", 33.66, -95.55))));

        searchKey("Paris");

        assertOnlyMarkerAt(map, 48.85, 2.35);
        assertEquals(13f, map.getCameraPosition().zoom, 0f);
        // The coordinates are stored as the text of the doubles. The zoom 13f is stored as "13.0".
        assertEquals("48.85", Settings.getValue(Settings.LATITUDE));
        assertEquals("2.35", Settings.getValue(Settings.LONGITUDE));
        assertEquals("Paris", Settings.getValue(Settings.FEATURE_NAME));
        assertEquals("13.0", Settings.getValue(Settings.ZOOM));
        assertEquals(Arrays.asList("Paris"), history());
        // A finished search leaves the bar unfocused.
        assertFalse(bar().isSearchBarFocused());
    }

    // Back: before the map is ready, or with the bar unfocused, it leaves the app; with the bar focused it only unfocuses the bar
    @Test
    public void backUnfocusesSearchBarBeforeLeaving() {
        // back at resume, before the map, and so the bar, is handed over
        Application.ActivityLifecycleCallbacks backAtResume = new Application.ActivityLifecycleCallbacks() {
            // Pressing back in onActivityResumed acts before the map, and with it the bar, has
            // been handed to the fragment.
            public void onActivityResumed(Activity a) { a.onBackPressed(); }
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        };
        app.registerActivityLifecycleCallbacks(backAtResume);
        // setup() runs create, start and resume, so the callback's back press already finishes
        // this Activity.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        // Unregistered here so that the next launch() is not finished by the callback.
        app.unregisterActivityLifecycleCallbacks(backAtResume);

        MainActivity activity = launch().get();
        bar().setSearchFocused(true);
        // The first back press only clears the bar's focus. The second one finishes the Activity.
        activity.onBackPressed();
        assertFalse(bar().isSearchBarFocused());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // Search key rules: a closer zoom is kept; no hit retries without the first part; then not-found (saved place kept) and error toasts
    @Test
    public void searchRetriesThenReportsNotFoundAndErrors() throws Exception {
        launch();
        GoogleMap map = LocationFragment.m_googleMap;
        // The camera starts at zoom 16, which is closer than the search's 13, so the search is
        // expected to keep 16.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(new LatLng(1, 1)).zoom(16).build()));
        // There is no entry for "Cafe, Main St, Town". The hit comes only after the retry drops
        // "Cafe," and the space after it, which leaves "Main St, Town".
        ShadowPlaceGeocoder.PLACES.put("Main St, Town", new ArrayList<>(Arrays.asList(
                ShadowPlaceGeocoder.place("Main St", "Main St, Town", 10, 20))));

        searchKey("Cafe, Main St, Town");
        assertOnlyMarkerAt(map, 10, 20);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        // The stored name is the hit's feature name "Main St", not the typed text.
        assertEquals("Main St", Settings.getValue(Settings.FEATURE_NAME));
        assertEquals("16.0", Settings.getValue(Settings.ZOOM));

        // "Nowhere" has no hit. The marker from the previous search stays, and the stored latitude
        // is still "10.0".
        searchKey("Nowhere");
        assertEquals(1, map.getMarkers().size());
        assertEquals(app.getString(R.string.place_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals("10.0", Settings.getValue(Settings.LATITUDE));

        // "Main St, Town" would be found otherwise, so the error toast here can only come from the
        // failing lookup and not from a miss.
        ShadowPlaceGeocoder.failing = true;
        searchKey("Main St, Town");
        assertEquals(1, map.getMarkers().size());
        assertEquals(app.getString(R.string.place_search_error), ShadowToast.getTextOfLatestToast());
    }

    // History: three entries at most, newest first, a repeat moved to the front, "X, X" kept once
    @Test
    public void historyKeepsThreeNewestWithoutRepeats() throws Exception {
        launch();
        for (String query : new String[]{"Aaa", "Bbb", "Ccc", "Ddd"}) {
            searchKey(query);
        }
        // After four searches "Aaa" has dropped out, leaving the three newest, newest first.
        assertEquals(Arrays.asList("Ddd", "Ccc", "Bbb"), history());

        // Searching "Bbb" again moves it to the front with no second copy, and "Ccc" drops out.
        searchKey("Bbb");
        assertEquals(Arrays.asList("Bbb", "Ddd", "Ccc"), history());

        // "Rome, Rome" is stored once as "Rome", pushing out "Ccc".
        searchKey("Rome, Rome");
        assertEquals(Arrays.asList("Rome", "Bbb", "Ddd"), history());
    }

    // History shown: focusing the bar lists it, up to two typed characters filter it, with the history icon
    @Test
    public void focusAndShortTextShowMatchingHistory() throws Exception {
        launch();
        for (String query : new String[]{"Lima", "Cafe, Main St, Town", "Oslo"}) {
            searchKey(query);
        }
        // Clearing the text makes focusing list the whole history.
        type("");
        bar().setSearchFocused(true);
        idle();
        ViewGroup rows = rows();
        assertEquals(3, rows.getChildCount());
        // A one-part entry such as "Oslo" is shown doubled as "Oslo, Oslo", while "Cafe, Main St,
        // Town" is shown as typed.
        assertEquals("Oslo, Oslo", text(rows.getChildAt(0)));
        assertEquals("Cafe, Main St, Town", text(rows.getChildAt(1)));
        assertEquals("Lima, Lima", text(rows.getChildAt(2)));
        for (int i = 0; i < 3; i++) {
            assertEquals(R.drawable.ic_history_black_24dp, icon(rows.getChildAt(i)));
        }

        // Uppercase "LI" still matches "Lima", so the filter ignores case. No other entry contains
        // "li".
        type("LI");
        assertEquals(1, rows.getChildCount());
        assertEquals("Lima, Lima", text(rows.getChildAt(0)));
        assertEquals(R.drawable.ic_history_black_24dp, icon(rows.getChildAt(0)));
    }

    // Suggestions: more than two characters list up to 8 places with the pin; clicking one searches "body, sub"; a failed lookup empties them
    @Test
    public void longTextShowsPlaceSuggestionsAndClickSearches() throws Exception {
        launch();
        List<Address> places = new ArrayList<>();
        // Ten places, each at (i, i), are listed with the display text "Springfield i, State i".
        for (int i = 0; i < 10; i++) {
            places.add(ShadowPlaceGeocoder.place("Springfield " + i, "Springfield " + i + ", State " + i, i, i));
        }
        ShadowPlaceGeocoder.PLACES.put("Spr", places);
        // Clicking a row searches that row's text, so this key gives the single hit at (2, 2).
        ShadowPlaceGeocoder.PLACES.put("Springfield 2, State 2", new ArrayList<>(places.subList(2, 3)));

        bar().setSearchFocused(true);
        type("Spr");
        ViewGroup rows = rows();
        // Ten places were returned, but only the first eight are listed.
        assertEquals(8, rows.getChildCount());
        for (int i = 0; i < 8; i++) {
            assertEquals("Springfield " + i + ", State " + i, text(rows.getChildAt(i)));
            assertEquals(R.drawable.places_pin, icon(rows.getChildAt(i)));
        }

        rows.getChildAt(2).performClick();
        idle();
        assertOnlyMarkerAt(LocationFragment.m_googleMap, 2, 2);
        assertEquals("Springfield 2, State 2", history().get(0));
        // The click-search empties the list and leaves the bar unfocused.
        assertEquals(0, rows.getChildCount());

        // an answer that arrives while the bar has no focus is not shown
        ShadowPlaceGeocoder.PLACES.put("Spri", places);
        assertFalse(bar().isSearchBarFocused());
        type("Spri");
        // PLACES has an answer for "Spri", but with the bar unfocused it is not listed.
        assertEquals(0, rows.getChildCount());

        // a failed lookup with the bar focused empties the list
        bar().setSearchFocused(true);
        ShadowPlaceGeocoder.failing = true;
        type("Sprin");
        // The lookup for "Sprin" fails while the bar is focused, so no rows remain.
        assertEquals(0, rows.getChildCount());
    }

    // Voice: the order-300 item starts the recognizer; its result (501) fills the bar and searches
    @Test
    public void voiceSearchFillsBarAndSearches() throws Exception {
        MainActivity activity = launch().get();
        ShadowPlaceGeocoder.PLACES.put("Rome", new ArrayList<>(Arrays.asList(
                ShadowPlaceGeocoder.place("Rome", "Rome, Italy", 41.9, 12.5))));

        View voice = bar().findViewById(R.id.action_voice_search);
        // The voice button's tag is its MenuItem, and that item's order of 300 identifies it.
        assertEquals(300, ((MenuItem) voice.getTag()).getOrder());
        voice.performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, started.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));

        // There are two recognizer results, and only the first, "Rome, Rome", is expected to be
        // used.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Rome, Rome", "Roam")));
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        // Filling the bar with the result text can start a suggestion lookup, so the test waits
        // for it before checking.
        awaitLookup();
        // The bar shows the result text as spoken, while the search, the stored name and the
        // history use "Rome".
        assertEquals("Rome, Rome", bar().getQuery());
        assertOnlyMarkerAt(LocationFragment.m_googleMap, 41.9, 12.5);
        assertEquals("Rome", Settings.getValue(Settings.FEATURE_NAME));
        assertEquals(Arrays.asList("Rome"), history());
    }

    // Voice without a recognizer: the voice search app's store page opens instead
    @Test
    public void voiceSearchWithoutRecognizerOpensStorePage() throws Exception {
        MainActivity activity = launch().get();
        Uri store = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox");
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        // This registers an Activity that resolves https VIEW intents. The recognizer intent has
        // no resolver.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // With checkActivities(true), Robolectric throws on startActivity when no Activity
        // resolves the intent. That is the case for the speech recognizer here, which sends the
        // app to its store page instead.
        shadowOf(app).checkActivities(true);

        bar().findViewById(R.id.action_voice_search).performClick();

        // The store page is started with a plain startActivity, not for a result.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(store, started.getData());
    }
}
