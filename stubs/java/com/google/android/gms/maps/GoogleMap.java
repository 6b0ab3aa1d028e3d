// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps). Google Play services is absent
// under Robolectric: this map keeps its camera and settings and draws nothing. When a camera move
// changes the camera, the camera-idle listener is called on the main thread, as the real map does
// once a move settles.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnCameraIdleListener idleListener;

    /** done at once */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = new CameraPosition(update.target != null ? update.target : camera.target,
                update.zoom != null ? update.zoom : camera.zoom);
        if (next.target.equals(camera.target) && next.zoom == camera.zoom) {
            return;
        }
        camera = next;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (idleListener != null) {
                    idleListener.onCameraIdle();
                }
            }
        });
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stored, with no permission check; Maps' GoogleMap throws SecurityException unless a
        // location permission is granted.
        myLocationEnabled = enabled;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }
}
