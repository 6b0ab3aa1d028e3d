// Stand-in for Firebase's RemoteMessage (com.google.firebase.messaging): a push message's data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** the message's data pairs (the bundle's String values) */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Unlike Firebase, reserved keys such as from stay in the data.
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
