/*
 * Stand-in, written for this project, for NiceSupportMapFragment of the NYXDigital library, which
 * builds on Google Play services Maps' SupportMapFragment; Play services can't be had here.
 */
package com.NYXDigital;

import com.google.android.gms.maps.SupportMapFragment;

/** The map fragment the app's layout names; it behaves as SupportMapFragment. */
public class NiceSupportMapFragment extends SupportMapFragment {
}
