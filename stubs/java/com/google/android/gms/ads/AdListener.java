// Stand-in for Google Play services' com.google.android.gms.ads.AdListener,
// written for this project because Play services can't be had here.
package com.google.android.gms.ads;

/** Ad events; override what you need. */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
