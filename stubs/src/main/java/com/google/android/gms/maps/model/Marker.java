// Stand-in for the Google Maps Marker: keeps its position; it can be dragged until it is removed.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private boolean removed;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
    }

    public boolean isDraggable() {
        return options.draggable && !removed;
    }

    public void remove() {
        removed = true;
    }
}
