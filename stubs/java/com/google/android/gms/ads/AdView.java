// Stand-in for Google Play services' com.google.android.gms.ads.AdView,
// written for this project because Play services can't be had here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An empty view in place of a banner ad; loadAd does nothing. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
