// Stand-in for Google Play services' com.google.android.gms.ads.MobileAds,
// written for this project because Play services can't be had here.
package com.google.android.gms.ads;

import android.content.Context;

/** Ads SDK set-up; nothing to set up here. */
public final class MobileAds {

    private MobileAds() {
    }

    /**
     * This does nothing, unlike the real initialization.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
