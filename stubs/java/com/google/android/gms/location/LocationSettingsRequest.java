// Stand-in for Google Play services' LocationSettingsRequest (com.google.android.gms.location), with
// members named as the app's callers name them.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class LocationSettingsRequest {
    final List<LocationRequest> requests;

    LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = requests;
    }

    public static class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();
        private boolean alwaysShow;

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        /** setAlwaysShow(boolean) */
        public Builder c(boolean show) {
            alwaysShow = show;
            return this;
        }

        /** build() */
        public LocationSettingsRequest b() {
            return new LocationSettingsRequest(new ArrayList<>(requests));
        }
    }
}
