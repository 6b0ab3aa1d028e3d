// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model). The stand-in map draws
// nothing; a marker is its position and whether it was removed.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;
    private boolean removed;

    public Marker(LatLng position) {
        this.position = position;
    }

    public void remove() {
        removed = true;
    }
}
