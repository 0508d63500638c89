/*
 * Holds one place suggestion: a primary name, a secondary line and a history flag. It implements
 * the floating search view's SearchSuggestion so that view can show getBody and getBody_Sub.
 * Parcelling goes through CREATOR and the Parcel constructor, and writeToParcel and that
 * constructor must keep the same field order. Only the name and the flag are written, so an
 * instance rebuilt from a Parcel returns null from getBody_Sub.
 */
package com.brivono.iarrived.pulse.com.codemybrainsout.placesearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class SearchSuggestionsPlaces implements SearchSuggestion {

    private String m_placeName;
    private boolean mIsHistory = false;
    private String m_placeName_sub;

    /**
     * Reads in the order written by writeToParcel: the name string first, then the flag as an int.
     */
    public SearchSuggestionsPlaces(Parcel in) {
        this.m_placeName = in.readString();
        // Any non-zero int counts as true, matching writeToParcel's 1 or 0.
        this.mIsHistory = in.readInt() != 0;
    }

    /**
     * Both arguments are converted with toString, so neither may be null. DataHelper passes the
     * prediction's primary and secondary texts.
     */
    public SearchSuggestionsPlaces(CharSequence s1, CharSequence s2) {
        this.m_placeName = s1.toString();
        this.m_placeName_sub = s2.toString();

    }

    public void setIsHistory(boolean isHistory) {
        this.mIsHistory = isHistory;
    }

    public boolean getIsHistory() {
        return this.mIsHistory;
    }

    @Override
    public String getBody() {
        return m_placeName;
    }

    @Override
    public String getBody_Sub() {
        return m_placeName_sub;
    }

    public static final Parcelable.Creator<SearchSuggestionsPlaces> CREATOR = new Parcelable.Creator<SearchSuggestionsPlaces>() {
        @Override
        public SearchSuggestionsPlaces createFromParcel(Parcel in) {
            return new SearchSuggestionsPlaces(in);
        }

        @Override
        public SearchSuggestionsPlaces[] newArray(int size) {
            return new SearchSuggestionsPlaces[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_placeName);
        // The boolean is stored as 1 or 0, since it is read back with readInt.
        dest.writeInt(mIsHistory ? 1 : 0);
    }
}
