/*
 * Stores and reads string, long and boolean values in one private SharedPreferences file named by
 * the static prefName, so each call opens the same store by that name. Each write goes through
 * commit, which saves synchronously and blocks the calling thread until the value is on disk.
 */
package com.jalnoren.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 安卓SharedPreferences
 */
class AiolosPrefs {
    /**
     * Public and not final, so reassigning it sends all later reads and writes to a different
     * file.
     */
    public static String prefName = "jalnoren_aiolos";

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

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    /**
     * The boxed Boolean is unboxed for putBoolean, so value must not be null or a
     * NullPointerException is thrown.
     */
    public static void putBoolean(Context context, String key, Boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }
}
