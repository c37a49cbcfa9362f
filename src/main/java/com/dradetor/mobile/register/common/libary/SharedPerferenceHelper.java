package com.dradetor.mobile.register.common.libary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes strings in one private SharedPreferences file.
 */
public class SharedPerferenceHelper {

    private final SharedPreferences preferences;

    public SharedPerferenceHelper(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored string, or null when the key was never saved
     */
    public String getData(String key) {
        return preferences.getString(key, null);
    }

    public void saveItTo(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
