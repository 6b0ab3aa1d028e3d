// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid). Google's push service can't
// be had here: the token is made once per install (a random UUID) and kept in the app's
// SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import com.google.android.gms.tasks.Task;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        // Needs no FirebaseApp; Firebase's getInstance throws IllegalStateException while the
        // default app is uninitialized.
        return INSTANCE;
    }

    /** completes with the install's token */
    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(new Task.Source<InstanceIdResult>() {
            @Override
            public InstanceIdResult make(Context context) {
                return new InstanceIdResult(token(context));
            }
        });
    }

    static synchronized String token(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
