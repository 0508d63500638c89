// Stand-in for Google Play services' com.google.android.gms.common.api.Api,
// written for this project because Play services can't be had here.
package com.google.android.gms.common.api;

/** Names one service a GoogleApiClient is built for (e.g. LocationServices.API). */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
