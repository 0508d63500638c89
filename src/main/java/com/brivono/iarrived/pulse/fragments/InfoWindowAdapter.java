/*
 * Gives map markers a custom info window. The Maps API calls getInfoWindow first and uses
 * getInfoContents only when that returns null. getInfoWindow here always inflates the info_window
 * layout, so every marker gets the same window and getInfoContents is never used. No marker data
 * is bound to the view.
 */
package com.brivono.iarrived.pulse.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.brivono.iarrived.pulse.R;

public class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    Context m_context;
    GoogleMap m_googleMap;
    public InfoWindowAdapter(Context context, GoogleMap googleMap) {
        m_context = context;
        m_googleMap = googleMap;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Getting view from the layout file info_window
        View v = LayoutInflater.from(m_context).inflate(R.layout.info_window, null);
        Button btnYes = (Button) v.findViewById(R.id.btn_yes);
        return v;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Never reached, because getInfoWindow always returns a view.
        return null;
    }
}
