/*
 * Singleton that gathers hardware and locale facts into a new DeviceProfile on each collectProfile
 * call, for use in an upload. init must run first, because the device key, screen size and screen
 * type all read through the stored context. Nothing is cached between calls: every profile reads
 * the device id, display metrics, locale and configuration afresh.
 */
package com.jalnoren.cache;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

/**
 * 设备信息的获取类。
 */
class DeviceProfileProvider {
    //上下文对象
    private Context context;
    private String channel;

    private String appKey;

    /**
     * 私有构造方法
     */
    private DeviceProfileProvider() {

    }

    /**
     * 静态内部类方式
     */
    private static class InstanceHolder {
        /**
         * The Constant INSTANCE.
         */
        private static final DeviceProfileProvider INSTANCE = new DeviceProfileProvider();
    }

    /**
     * 获取单例
     *
     * @return 单例对象
     */
    public static synchronized DeviceProfileProvider getInstance() {
        // The holder class creates the instance once, on first access, through class
        // initialization.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化方法
     *
     * @param context 上下文对象
     */
    public void init(Context context, String appKey, String channel) {
        this.context = context;
        this.appKey = appKey;
        this.channel = channel;
    }


    /**
     * Builds the model the same way as the device key does, and the platform is fixed at "2".
     */
    public DeviceProfile collectProfile() {
        String model = Build.BRAND + "_" + Build.MODEL;
        // Reads the MAC and telephony id on every call, and may rewrite the saved MAC.
        String deviceId = DeviceIdProvider.buildDeviceKey(context);
        String screenType = getScreenType();
        String platform = "2";
        String osVersion = Build.VERSION.RELEASE;
        String screenSize = getScreenSize();
        String language = getLanguage();

        DeviceProfile profile = new DeviceProfile();
        profile.setDeviceId(deviceId);
        profile.setModel(model);
        profile.setScreenType(screenType);
        profile.setPlatform(platform);
        profile.setOsVersion(osVersion);
        profile.setScreenSize(screenSize);
        profile.setLanguage(language);
        return profile;
    }
    /**
     * 获取设备分辨率，如：960x640
     *
     * @return String
     */
    private String getScreenSize() {
        // Metrics come from the default display of the window service.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The longer side always comes first, so a portrait 1080 by 1920 screen gives "1920x1080",
        // the same as landscape.
        if (dm.widthPixels < dm.heightPixels) {
            screenWidth = dm.heightPixels;
            screenHeight = dm.widthPixels;
        }
        return String.format("%sx%s", screenWidth, screenHeight);
    }

    /**
     * 获取语言
     *
     * @return String
     */

    private String getLanguage() {
        // For example, a zh_CN default locale gives "zh-CN"; a locale without a country gives
        // "zh-".
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        return language + "-" + country;
    }

    /**
     * 判断是否为平板设备
     * @return 是否为平板设备
     */
    private boolean isLargeScreen() {
        // The mask keeps only the size bits, so large and xlarge layouts count as tablets, while
        // small, normal and undefined count as phones.
        int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            //平板
            return true;
        } else {
            //手机
            return false;
        }
    }

    /**
     * 返回设备类型。手机：1；平板：2
     *
     * @return the screen type
     */
    private String getScreenType() {
        // "2" for a tablet-sized layout, "1" otherwise.
        if (isLargeScreen()) {
            return "2";
        } else {
            return "1";
        }
    }
}
