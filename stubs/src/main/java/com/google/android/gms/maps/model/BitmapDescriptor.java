// Stand-in for the Google Maps BitmapDescriptor (nothing is drawn here).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
