/*
 * Reads and writes string values in one private SharedPreferences file named "uapp_prefs".
 */
package com.quarorix.uapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the app in one SharedPreferences file.
 */
public class PrefsStore {
    private final SharedPreferences prefs;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("uapp_prefs", Context.MODE_PRIVATE);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public String getString(String key) {
        // Returns null when the key was never written.
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // commit writes to disk on the calling thread, and its boolean result is dropped.
        prefs.edit().putString(key, value).commit();
    }
}
