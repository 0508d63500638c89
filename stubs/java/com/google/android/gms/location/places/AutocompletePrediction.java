// Stand-in for Google Play services' com.google.android.gms.location.places.AutocompletePrediction,
// written for this project because Play services can't be had here.
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

/**
 * One place suggestion: a primary text (the place's name) and a secondary text (the rest of its
 * address). A non-null style is applied to every case-insensitive occurrence of the query.
 */
public final class AutocompletePrediction {

    private final String query;
    private final String primaryText;
    private final String secondaryText;

    AutocompletePrediction(String query, String primaryText, String secondaryText) {
        this.query = query == null ? "" : query;
        this.primaryText = primaryText == null ? "" : primaryText;
        this.secondaryText = secondaryText == null ? "" : secondaryText;
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return styled(secondaryText, matchStyle);
    }

    /** Primary and secondary text joined with ", " (just the primary text if there is no secondary). */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        String full = secondaryText.length() == 0 ? primaryText : primaryText + ", " + secondaryText;
        return styled(full, matchStyle);
    }

    /**
     * Ranges come from a local case-insensitive search for the query, while Play services styles
     * the match ranges its server returns.
     */
    private CharSequence styled(String text, CharacterStyle style) {
        if (style == null || query.length() == 0) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerQuery = query.toLowerCase(Locale.ROOT);
        int start = lowerText.indexOf(lowerQuery);
        while (start >= 0) {
            int end = start + lowerQuery.length();
            spannable.setSpan(CharacterStyle.wrap(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerQuery, end);
        }
        return spannable;
    }

    @Override
    public String toString() {
        return getFullText(null).toString();
    }
}
