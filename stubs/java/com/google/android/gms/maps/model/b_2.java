// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model), named as the app's callers
// name it. The stand-in map draws nothing; a marker is its position and whether it was removed.
package com.google.android.gms.maps.model;

public class b_2 {
    private final LatLng position;
    private boolean removed;

    public b_2(LatLng position) {
        this.position = position;
    }

    /** remove() */
    public void a() {
        removed = true;
    }
}
