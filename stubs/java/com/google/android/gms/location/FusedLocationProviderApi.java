// Stand-in for Google Play services' FusedLocationProviderApi (com.google.android.gms.location).
// Play services is absent under Robolectric; this hands on to android.location.LocationManager: the
// last location is the newest last-known location of its providers, and updates come from the
// providers the request's priority calls for (high accuracy: gps and network; no power: passive;
// else network), forwarded to the listener on the main thread or sent with the PendingIntent as a
// LocationResult.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<Object, android.location.LocationListener> forwarders = new HashMap<>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager lm = manager(client);
        Location newest = null;
        for (String provider : lm.getAllProviders()) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (newest == null || l.getTime() > newest.getTime())) {
                newest = l;
            }
        }
        return newest;
    }

    static List<String> providers(LocationManager lm, int priority) {
        List<String> wanted = new ArrayList<>();
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            wanted.add(LocationManager.GPS_PROVIDER);
            wanted.add(LocationManager.NETWORK_PROVIDER);
        } else if (priority == LocationRequest.PRIORITY_NO_POWER) {
            wanted.add(LocationManager.PASSIVE_PROVIDER);
        } else {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        wanted.retainAll(lm.getAllProviders());
        return wanted;
    }

    private void request(GoogleApiClient client, LocationRequest request, Object key, android.location.LocationListener forwarder) {
        LocationManager lm = manager(client);
        removeFor(lm, key);
        forwarders.put(key, forwarder);
        for (String provider : providers(lm, request.priority)) {
            // fastestInterval is ignored here, while the fused provider can deliver updates as
            // often as fastestInterval when other apps ask for them.
            lm.requestLocationUpdates(provider, request.interval, 0f, forwarder, Looper.getMainLooper());
        }
    }

    private void removeFor(LocationManager lm, Object key) {
        android.location.LocationListener old = forwarders.remove(key);
        if (old != null) {
            lm.removeUpdates(old);
        }
    }

    /**
     * Returns nothing here; the library returns a PendingResult<Status>.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        request(client, request, listener, new Forwarder() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        });
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final PendingIntent intent) {
        final Context context = client.context;
        request(client, request, intent, new Forwarder() {
            @Override
            public void onLocationChanged(Location location) {
                ArrayList<Location> list = new ArrayList<>();
                list.add(location);
                Intent fillIn = new Intent().putParcelableArrayListExtra(LocationResult.EXTRA, list);
                try {
                    intent.send(context, 0, fillIn);
                } catch (PendingIntent.CanceledException e) {
                    removeFor(manager(client), intent);
                }
            }
        });
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        removeFor(manager(client), listener);
    }

    private abstract static class Forwarder implements android.location.LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
