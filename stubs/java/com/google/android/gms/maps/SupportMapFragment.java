/*
 * Stand-in, written for this project, for SupportMapFragment of Google Play services Maps
 * (com.google.android.gms.maps), because Play services can't be had here.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment whose view is the map. It owns one GoogleMap for its whole life and hands it to
 * each getMapAsync callback, always later on the main thread and only while the view exists.
 */
public class SupportMapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;
    private View mapView;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(inflater.getContext());
        }
        mapView = map.attachView(inflater.getContext());
        List<OnMapReadyCallback> ready = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback callback : ready) {
            post(callback);
        }
        return mapView;
    }

    @Override
    public void onDestroyView() {
        if (map != null) {
            map.detachView();
        }
        mapView = null;
        super.onDestroyView();
    }

    /**
     * Gives the map to the callback on the main thread: soon if the view exists, otherwise once
     * it has been created. Never calls it from inside this method.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null");
        }
        // Unlike Play services, which throws IllegalStateException when called off the main
        // thread, this stub accepts any thread.
        if (mapView != null) {
            post(callback);
        } else {
            waiting.add(callback);
        }
    }

    private void post(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mapView != null) {
                    callback.onMapReady(map);
                } else {
                    // The view went away before the callback ran: wait for the next one.
                    waiting.add(callback);
                }
            }
        });
    }
}
