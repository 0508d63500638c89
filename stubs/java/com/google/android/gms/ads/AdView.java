// Stand-in for Google Play services' com.google.android.gms.ads.AdView,
// written for this project because Play services can't be had here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty view group in place of a banner ad: it takes no room, and loadAd does nothing. */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This ignores the request, while the real view loads an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
