/*
 * Reports whether the device has an active network by asking the system ConnectivityManager; the
 * answer is also kept in the connected field.
 */
package com.zentario.cmsstaff;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityHelper {

    private Context context;
    boolean connected;

    public ConnectivityHelper(Context con) {
        context = con;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //if no network is available networkInfo will be null
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A non-null NetworkInfo only shows that some network is active, not that a server can be
        // reached through it.
        if (networkInfo != null) {
            connected = true;
        } else
            connected = false;
        return connected;
    }

}
