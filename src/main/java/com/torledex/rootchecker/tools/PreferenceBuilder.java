/*
 * Wraps one private SharedPreferences file, chosen by name, for writing and reading boolean flags,
 * and commits each write at once.
 */
package com.torledex.rootchecker.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file. boot writes the check results with it and the main screen reads them
 * back from the same file.
 */
public class PreferenceBuilder {
    /** The file that boot and MainActivity share. */
    public static String DefaultFilename = "rootchecker";

    private final SharedPreferences mPreferences;

    public PreferenceBuilder(Context context, String fileName) {
        mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /** Written with commit, so the value is on disk before the next screen reads it. */
    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * A key that was never written gives defaultValue back.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }
}
