// Stand-in for Google Play services' Status (com.google.android.gms.common.api).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class Status {
    private final int code;
    private final Intent resolution;

    public Status(int code, Intent resolution) {
        this.code = code;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return code;
    }

    /** Opens the screen that resolves the status; its answer comes back under requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        // A plain Intent is started here; the library holds a PendingIntent and sends it through
        // startIntentSenderForResult.
        activity.startActivityForResult(resolution, requestCode);
    }
}
