package com.brivono.iarrived.pulse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives CONNECTIVITY_CHANGE and keeps whether the active network is connected, for the
 * location service to choose its priority.
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so the value outlives each receiver instance and can be read without one. It stays
     * false until the first broadcast arrives.
     */
    private static boolean m_isNetworkAvailable = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network (null) counts as not connected, the same as a network that exists but
        // is not connected.
        m_isNetworkAvailable = networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return m_isNetworkAvailable;
    }
}
