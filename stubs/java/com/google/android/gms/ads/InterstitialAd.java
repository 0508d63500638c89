// Stand-in for Google Play services' com.google.android.gms.ads.InterstitialAd,
// written for this project because Play services can't be had here.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that shows nothing: loadAd makes it loaded at once; show() counts as shown and
 * closed, so it becomes not loaded and the listener's onAdClosed() is called right away.
 */
public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        // It is loaded at once, while the real ad loads asynchronously.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Does nothing unless an ad is loaded. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
