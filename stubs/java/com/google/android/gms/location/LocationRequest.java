// Stand-in for Google Play services' LocationRequest (com.google.android.gms.location), with members
// named as the app's callers name them.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    long interval = 3600000L;
    long fastestInterval = 600000L;
    int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest() {
    }

    /** create() */
    public static LocationRequest g() {
        return new LocationRequest();
    }

    /** setInterval(long) */
    public LocationRequest k(long millis) {
        interval = millis;
        return this;
    }

    /** setFastestInterval(long) */
    public LocationRequest j(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** setPriority(int) */
    public LocationRequest m(int priority) {
        this.priority = priority;
        return this;
    }
}
