/*
 * Stand-in, written for this project, for SearchSuggestionsAdapter of the app's changed copy of
 * the floating search view library (com.arlib.floatingsearchview), because no registry serves it.
 * Only its nested callback type is used; the rows are built by FloatingSearchView.
 */
package com.arlib.floatingsearchview.suggestions;

import android.view.View;
import android.widget.ImageView;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class SearchSuggestionsAdapter {

    /** Called once for every suggestion row after it has been built. */
    public interface OnBindSuggestionCallback {
        /**
         * @param suggestionView the whole row
         * @param leftIcon       the row's left icon
         * @param textView       the text shown in the row
         * @param item           the suggestion of the row
         * @param itemPosition   the row's position in the list
         */
        void onBindSuggestion(View suggestionView, ImageView leftIcon, String textView,
                              SearchSuggestion item, int itemPosition);
    }

    private SearchSuggestionsAdapter() {
    }
}
