// Stand-in for the Google Maps CameraUpdate: the zoom the camera takes (the map stand-in draws no
// place, so the target is not kept).
package com.google.android.gms.maps;

public final class CameraUpdate {

    final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }
}
