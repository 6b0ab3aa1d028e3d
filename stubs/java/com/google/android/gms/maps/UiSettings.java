// Stand-in for Google Maps' UiSettings (com.google.android.gms.maps), with setters named as the app's
// callers name them. The stand-in map draws nothing, so these are only kept.
package com.google.android.gms.maps;

public final class UiSettings {
    boolean a, b, c;

    public void a(boolean enabled) {
        a = enabled;
    }

    public void b(boolean enabled) {
        b = enabled;
    }

    public void c(boolean enabled) {
        c = enabled;
    }
}
