// Stand-in for the Google Maps GoogleMap (no map renderer runs here): it keeps the camera's zoom, the
// draggable marker and the drag listener; a drag on the map view moves that marker by the dragged
// distance, at 256 * 2^zoom px of the view per 360 degrees, and tells the listener.
package com.google.android.gms.maps;

import android.view.MotionEvent;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private float zoom;
    private Marker draggable;
    private OnMarkerDragListener dragListener;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public Circle addCircle(CircleOptions options) {
        return new Circle(options);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        if (marker.isDraggable()) {
            draggable = marker;
        }
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        zoom = update.zoom;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        dragListener = listener;
    }

    boolean onTouch(MotionEvent event) {
        if (draggable == null || !draggable.isDraggable() || dragListener == null) {
            return false;
        }
        // Unlike Google Maps, which starts a drag only after a long press on the marker, any move
        // anywhere on the map drags the last draggable marker added.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (!dragging) {
                dragging = true;
                dragListener.onMarkerDragStart(draggable);
            }
            // At zoom 10, this is 256 * 1024 / 360, about 728 px per degree, so a 73 px move
            // shifts the marker about 0.1 degree.
            double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
            LatLng position = draggable.getPosition();
            draggable.setPosition(new LatLng(position.latitude - (event.getY() - lastY) / pixelsPerDegree,
                    position.longitude + (event.getX() - lastX) / pixelsPerDegree));
            dragListener.onMarkerDrag(draggable);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && dragging) {
            dragging = false;
            dragListener.onMarkerDragEnd(draggable);
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
