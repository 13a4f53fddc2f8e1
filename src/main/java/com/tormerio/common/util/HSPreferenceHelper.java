/*
 * Wraps one private SharedPreferences file for reading and writing strings. create opens the file
 * by name through the given context.
 */
package com.tormerio.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in one named preferences file.
 */
public class HSPreferenceHelper {

    private final SharedPreferences preferences;

    private HSPreferenceHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static HSPreferenceHelper create(Context context, String name) {
        return new HSPreferenceHelper(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background. getString on the same file sees the new value at
        // once.
        preferences.edit().putString(key, value).apply();
    }
}
