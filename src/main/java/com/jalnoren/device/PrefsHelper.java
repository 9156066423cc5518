/*
 * Thin static wrappers over one private SharedPreferences file named by PREF_FILE_NAME, which
 * DeviceUtils uses to keep the last MAC address. Writes use commit(), so they finish synchronously
 * on the caller's thread before returning.
 */
package com.jalnoren.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * 文件SP文件操作 封装
 */
public class PrefsHelper {

    /**
     * Public and non-final, so reassigning it redirects every later read and write through
     * getPrefs to another file.
     */
    public static String PREF_FILE_NAME = "jalnoren_macaddress";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getPrefsByName(Context context, String sfName) {
        return context.getSharedPreferences(sfName, Context.MODE_PRIVATE);
    }

    public static boolean contains2(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    public static void remove2(Context context, String key) {
        getPrefs(context).edit().remove(key).commit();
    }

    public static void putString2(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    /**
     * 获取SP中保存的值
     *
     * @param key 键
     * @param value 默认值
     */
    public static String getString2(Context context, String key, String value) {
        // Returns the value argument when the key is absent; DeviceUtils passes "null" as this
        // default.
        return getPrefs(context).getString(key, value);
    }

}
