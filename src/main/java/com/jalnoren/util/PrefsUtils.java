/*
 * Reads and writes key-value pairs in Android SharedPreferences, by default in the file named by
 * defaultPrefsName. The last two methods use a file the caller names instead. Each call looks the
 * file up again through the App instance. Every write uses commit, which saves to disk
 * synchronously before returning, and its success result is ignored.
 */
package com.jalnoren.util;

import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * Preferences工具类
 */

public class PrefsUtils {
    // 注意：默认名称要与cocos2d-x引擎使用的文件名称一致
    public static String defaultPrefsName = "Cocos2dxPrefsFile";

    /**
     * 获取Preference，如无，自动创建
     */
    private static SharedPreferences getDefaultPrefs() {
        // defaultPrefsName is read on each call, so reassigning it redirects every default method
        // to another file. MODE_PRIVATE keeps the file to this app.
        return App.getInstance().getSharedPreferences(defaultPrefsName, App.MODE_PRIVATE);
    }

    /**
     * 获取自定义Preference，如无，自动创建
     */
    private static SharedPreferences getPrefs(String name) {
        return App.getInstance().getSharedPreferences(name, App.MODE_PRIVATE);
    }

    /**
     * 查询Preferences标签是否存在
     */
    public static boolean contains(String key) {
        SharedPreferences settings = getDefaultPrefs();
        return settings.contains(key);
    }

    /**
     * 删除Preferences标签的键值对
     */
    public static void remove(String key) {
        SharedPreferences settings = getDefaultPrefs();
        // Removing an absent key leaves the file unchanged.
        settings.edit().remove(key).commit();
    }

    // 字符串
    public static void putString(String key, String s) {
        SharedPreferences settings = getDefaultPrefs();
        settings.edit().putString(key, s).commit();
    }

    public static String getString(String key, String def) {
        SharedPreferences settings = getDefaultPrefs();
        // The default comes back only when the key is absent; a key stored with another type makes
        // the getter throw ClassCastException.
        return settings.getString(key, def);
    }

    // 整形
    public static void putInt(String key, int i) {
        SharedPreferences settings = getDefaultPrefs();
        settings.edit().putInt(key, i).commit();
    }

    public static int getInt(String key, int def) {
        SharedPreferences settings = getDefaultPrefs();
        return settings.getInt(key, def);
    }

    // 长整形
    public static void putLong(String key, long i) {
        SharedPreferences settings = getDefaultPrefs();
        settings.edit().putLong(key, i).commit();
    }

    public static long getLong(String key, long def) {
        SharedPreferences settings = getDefaultPrefs();
        return settings.getLong(key, def);
    }

    // 布尔
    public static void putBoolean(String key, Boolean i) {
        SharedPreferences settings = getDefaultPrefs();
        // The Boolean is unboxed here, so a null value throws NullPointerException.
        settings.edit().putBoolean(key, i).commit();

    }

    public static boolean getBoolean(String key, boolean def) {
        SharedPreferences settings = getDefaultPrefs();
        return settings.getBoolean(key, def);
    }

    // 浮点
    public static void putFloat(String key, float i) {
        SharedPreferences settings = getDefaultPrefs();
        settings.edit().putFloat(key, i).commit();
    }

    public static float getFloat(String key, float def) {
        SharedPreferences settings = getDefaultPrefs();
        return settings.getFloat(key, def);
    }

    // 自定义Preferences
    public static String getStringFromFile(String filename, String key, String def) {
        // filename is the preferences name and is kept separate from the default file, so the same
        // key can hold different values in each.
        SharedPreferences settings = getPrefs(filename);
        return settings.getString(key, def);
    }

    public static void putStringToFile(String filename, String key, String value) {
        SharedPreferences settings = getPrefs(filename);
        settings.edit().putString(key, value).commit();
    }

}
