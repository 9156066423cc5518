/*
 * Gathers app details once, at construction: a flag from FlagStore, the channel from the
 * UMENG_CHANNEL entry of App's metadata, the package name with any trailing ".huawei" removed, and
 * the version name and code from PackageManager. If the package lookup fails, the stack trace is
 * printed and the version fields keep their defaults of null and 0.
 */
package com.jalnoren.screen;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnoren.app.App;
import com.jalnoren.util.FlagStore;

/**
 * App信息
 */
public class AppInfo {
    // App渠道
    private String channel;
    // App版本名
    private String versionName;
    // App版本号
    private int versionCode;
    // App包名
    private String packageName;
    // 标记是否开启
    private boolean flagEnabled;

    public AppInfo(Context context) {
        flagEnabled = FlagStore.isFlagSet();
        // App's metaData must already be set when this runs; a missing key gives a null channel.
        channel = App.getInstance().metaData.getString("UMENG_CHANNEL");
        packageName = getBasePackageName(context);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getChannel() {
        return channel;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取不包含渠道号的包名
     */
    private String getBasePackageName(Context context) {
        String basePackageName = context.getPackageName();
        // Example: "com.example.game.huawei" becomes "com.example.game"; names without that ending
        // are returned unchanged.
        if (basePackageName.endsWith(".huawei")) {
            basePackageName = basePackageName.substring(0, basePackageName.indexOf(".huawei"));
        }
        return basePackageName;
    }

    public boolean isFlagEnabled() {
        return flagEnabled;
    }

    /**
     * Changes only this object's copy; FlagStore is not updated.
     */
    public void setFlagEnabled(boolean flagEnabled) {
        this.flagEnabled = flagEnabled;
    }
}
