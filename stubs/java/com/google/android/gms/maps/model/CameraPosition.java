// Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model). The app's callers
// read the target as field b.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    /** target */
    public final LatLng b;
    /** zoom */
    public final float c;

    public CameraPosition(LatLng target, float zoom) {
        b = target;
        c = zoom;
    }
}
