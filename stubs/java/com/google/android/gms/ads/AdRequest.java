// Stand-in for Google Play services' com.google.android.gms.ads.AdRequest,
// written for this project because Play services can't be had here.
package com.google.android.gms.ads;

/** An ad request; it carries nothing here. */
public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    private AdRequest() {
    }
}
