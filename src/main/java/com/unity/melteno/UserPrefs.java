/*
 * Stores boolean flags in the SharedPreferences that DGAdUtils returns; a missing key reads as the
 * given default, and apply writes to disk in the background.
 */
package com.unity.melteno;

import com.ixnotia.admediation.common.DGAdUtils;

/**
 * Values kept in the app preferences.
 */
public class UserPrefs {
    public static boolean getBoolForKey(String key, boolean defaultValue) {
        return DGAdUtils.getSharedPreferences().getBoolean(key, defaultValue);
    }

    public static void setBoolForKey(String key, boolean value) {
        DGAdUtils.getSharedPreferences().edit().putBoolean(key, value).apply();
    }
}
