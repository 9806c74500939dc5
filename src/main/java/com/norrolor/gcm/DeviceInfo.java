package com.norrolor.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * Identifies this install: a random UUID made on first use and kept in the shared preferences, so
 * it stays the same until the app's data is cleared.
 */
public class DeviceInfo {
    private static final String DEVICE_ID = "device_id";

    public static synchronized String id(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = prefs.getString(DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit()
                    .putString(DEVICE_ID, id)
                    .commit();
        }
        return id;
    }
}
