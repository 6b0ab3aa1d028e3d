// Stand-in for Google Maps' UiSettings (com.google.android.gms.maps). The stand-in map draws
// nothing, so these are only kept.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean compassEnabled, zoomControlsEnabled, zoomGesturesEnabled;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
