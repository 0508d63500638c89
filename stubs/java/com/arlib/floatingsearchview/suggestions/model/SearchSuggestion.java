/*
 * Stand-in, written for this project, for SearchSuggestion of the app's changed copy of the
 * floating search view library (com.arlib.floatingsearchview), because no registry serves it.
 */
package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

/** One row of the search suggestions list: a main text and an optional second text. */
public interface SearchSuggestion extends Parcelable {

    String getBody();

    String getBody_Sub();
}
