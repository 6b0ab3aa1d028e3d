// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), with members named as the app's
// callers name them. Google Play services is absent under Robolectric: this map keeps its camera
// and settings and draws nothing. When a camera move changes the camera, the camera-idle listener
// is called on the main thread, as the real map does once a move settles.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** OnCameraIdleListener */
    public interface a_2 {
        /** onCameraIdle() */
        void t();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private a_2 idleListener;

    /** animateCamera(CameraUpdate): done at once */
    public void a(CameraUpdate update) {
        d(update);
    }

    /** getCameraPosition() */
    public CameraPosition b() {
        return camera;
    }

    /** getUiSettings() */
    public UiSettings c() {
        return uiSettings;
    }

    /** moveCamera(CameraUpdate) */
    public void d(CameraUpdate update) {
        CameraPosition next = new CameraPosition(update.target != null ? update.target : camera.b,
                update.zoom != null ? update.zoom : camera.c);
        if (next.b.equals(camera.b) && next.c == camera.c) {
            return;
        }
        camera = next;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (idleListener != null) {
                    idleListener.t();
                }
            }
        });
    }

    /** setMapType(int) */
    public void e(int type) {
        mapType = type;
    }

    /** setMyLocationEnabled(boolean) */
    public void f(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** setOnCameraIdleListener */
    public void g(a_2 listener) {
        idleListener = listener;
    }
}
