/*
 * Saves and reads strings in its own private SharedPreferences file, named by the static prefName
 * and kept apart from other prefs files, with each write committed synchronously before returning.
 */
package com.jalnoren.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 安卓SharedPreferences
 */
class MacAddressPrefs {
    public static String prefName = "jalnoren_macaddress";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key,
                                   String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }
}
