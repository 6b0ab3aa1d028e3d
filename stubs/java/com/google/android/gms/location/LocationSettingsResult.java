// Stand-in for Google Play services' LocationSettingsResult (com.google.android.gms.location).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/**
 * Holds no LocationSettingsStates, unlike Play services.
 */
public class LocationSettingsResult {
    private final Status status;

    LocationSettingsResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
