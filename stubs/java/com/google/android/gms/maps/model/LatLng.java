// Stand-in for Google Maps' LatLng (com.google.android.gms.maps.model). The app's callers read the
// latitude as field b and the longitude as field c.
package com.google.android.gms.maps.model;

public final class LatLng {
    /** latitude */
    public final double b;
    /** longitude */
    public final double c;

    public LatLng(double latitude, double longitude) {
        b = latitude;
        c = longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLng && ((LatLng) o).b == b && ((LatLng) o).c == c;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(b).hashCode() * 31 + Double.valueOf(c).hashCode();
    }

    @Override
    public String toString() {
        return "lat/lng: (" + b + "," + c + ")";
    }
}
