// Stand-in for Google Play services tasks' Task (com.google.android.gms.tasks). Its result
// is worked out from the application context of the first activity a listener is added with, then
// handed to each listener on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    /** how the result is made */
    public interface Source<T> {
        T make(Context context);
    }

    private final Source<T> source;
    private T result;

    public Task(Source<T> source) {
        this.source = source;
    }

    public Task<T> addOnSuccessListener(Activity activity, final OnSuccessListener<? super T> listener) {
        synchronized (this) {
            // Made on the caller's thread at the first listener; a real task runs without waiting
            // for one.
            if (result == null) {
                result = source.make(activity.getApplicationContext());
            }
        }
        final T value = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(value);
            }
        });
        return this;
    }
}
