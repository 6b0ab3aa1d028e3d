/*
 * Stores and reads plain strings by key in one private SharedPreferences file; both methods open
 * the file by the same FILE name, so a value written by setPreference is what getPreference later
 * returns.
 */
package com.zentario.cmsstaff.driver;

import android.content.Context;

/** String settings of the driver's trip, kept in the "UserPreferences" SharedPreferences file. */
public class UserPreferences {

    private static final String FILE = "UserPreferences";

    public static void setPreference(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getPreference call right after still sees the new value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** "" when nothing is stored under key */
    public static String getPreference(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}
