// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient,
// written for this project because Play services can't be had here.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds a context, the APIs asked for and the connection listeners. There is no remote service:
 * connect() marks the client connected at once and posts onConnected(null) of every
 * ConnectionCallbacks to the main thread (never synchronously).
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<Api>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private volatile boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = Collections.unmodifiableList(new ArrayList<Api>(builder.apis));
        callbacks = Collections.unmodifiableList(new ArrayList<ConnectionCallbacks>(builder.callbacks));
        failedListeners = Collections.unmodifiableList(new ArrayList<OnConnectionFailedListener>(builder.failedListeners));
    }

    /**
     * Marks the client connected and posts onConnected(null) to each ConnectionCallbacks on the
     * main thread. Does nothing if already connected. A callback is skipped if the client has been
     * disconnected again before the post runs.
     */
    public void connect() {
        if (connected) {
            return;
        }
        // This connects at once and never calls an OnConnectionFailedListener, unlike Play
        // services, where connecting can fail.
        connected = true;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (final ConnectionCallbacks callback : callbacks) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (connected) {
                        callback.onConnected(null);
                    }
                }
            });
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The context the client was built with; the other stand-ins reach device services through it. */
    public Context getContext() {
        return context;
    }
}
