/*
 * Builds place-search suggestions from the Google Places autocomplete API through one static
 * GoogleApiClient that init stores. init must run before any non-empty query is filtered, because
 * getAutocomplete calls the stored client directly. findSuggestions hands the query to an android
 * Filter. performFiltering runs on the Filter's worker thread, calls getAutocomplete, wraps each
 * prediction as a non-history SearchSuggestionsPlaces and stops at the limit. publishResults then
 * passes the list to the listener on the UI thread.
 */
package com.brivono.iarrived.pulse.com.codemybrainsout.placesearch;

import android.content.Context;
import android.widget.Filter;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataHelper {

    /**
     * Read by getAutocomplete on every non-empty query, so it must be set by init first or the
     * call fails on a null client.
     */
    public static GoogleApiClient mGoogleApiClient;

    private static List<SearchSuggestionsPlaces> sColorWrappers = new ArrayList<>();

    private static final String COLORS_FILE_NAME = "colors.json";

    /**
     * Passed as the bounds argument of every autocomplete request: latitude -85 to 85 and
     * longitude -180 to just under 180.
     */
    private static final LatLngBounds BOUNDS_WORLD = new LatLngBounds(
            new LatLng(-85, -180), new LatLng(85, 179.999999));

    public static void init(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
    }

    /**
     * The query goes to Filter.filter, so the network work happens off the calling thread. A limit
     * of -1 means no cap, and each result reaches the listener once filtering finishes.
     */
    public static void findSuggestions(Context context, String query, final int limit, final long simulatedDelay,
                                       final OnFindSuggestionsListener listener) {
        (new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                List<SearchSuggestionsPlaces> suggestionList = new ArrayList<>();
                // A null or empty query makes no request, yet an empty list with count 0 is still
                // published to the listener.
                if (!(query == null || query.length() == 0)) {
                    //get an array of AutocompletePrediction
                    ArrayList<AutocompletePrediction> res = getAutocomplete(query);
                    //Iterate through it
                    for (AutocompletePrediction prediction : res) {
                        SearchSuggestionsPlaces place = new SearchSuggestionsPlaces(prediction.getPrimaryText(null), prediction.getSecondaryText(null));
                        place.setIsHistory(false);
                        suggestionList.add(place);
                        // Ends the loop once the list reaches the limit. With limit 5 and 8
                        // predictions, 5 entries are returned. A limit of 0 never matches, because
                        // the size is at least 1 after the first add, so 0 behaves like -1.
                        if (limit != -1 && suggestionList.size() == limit) {
                            break;
                        }
                    }
                }
                FilterResults results = new FilterResults();
                // The comparator returns -1 when lhs is a history entry and 0 otherwise. Every
                // entry built above has history false, so each compare gives 0, and the stable
                // Collections.sort keeps the API's order.
                Collections.sort(suggestionList, new Comparator<SearchSuggestionsPlaces>() {
                    @Override
                    public int compare(SearchSuggestionsPlaces lhs, SearchSuggestionsPlaces rhs) {
                        return lhs.getIsHistory() ? -1 : 0;
                    }
                });

                results.values = suggestionList;
                results.count = suggestionList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (listener != null) {
                    // The unchecked cast holds because values is always the List set in
                    // performFiltering.
                    listener.onResults((List<SearchSuggestionsPlaces>) results.values);
                }
            }
        }).filter(query);
    }

    /**
     * Blocks the calling thread for up to 60 seconds, so it must not run on the main thread.
     * Returns an empty list when the client is not connected or the request fails.
     */
    private static ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        ArrayList<AutocompletePrediction> list = new ArrayList<>();
        // When the client is not connected, no request is made and the empty list from above is
        // returned.
        if (mGoogleApiClient.isConnected()) {
            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(mGoogleApiClient, constraint.toString(),
                                    BOUNDS_WORLD, null);

            // Wait for predictions, set the timeout.
            AutocompletePredictionBuffer autocompletePredictions =
                    results.await(60, TimeUnit.SECONDS);
            final Status status = autocompletePredictions.getStatus();
            // A failed result only releases the buffer. On success, freezeAndClose copies each
            // prediction into a frozen list and closes the buffer, so the returned objects stay
            // usable after the buffer is gone.
            if (!status.isSuccess()) {
                autocompletePredictions.release();
            } else list = DataBufferUtils.freezeAndClose(autocompletePredictions);
        }
        return list;
    }

    /**
     * Receives the finished list from publishResults. Implementations run on the UI thread.
     */
    public interface OnFindSuggestionsListener {
        public void onResults(List<SearchSuggestionsPlaces> results);
    }

    public interface OnFindColorsListener {
        public void onResults(List<SearchSuggestionsPlaces> results);
    }
}
