/*
 * String constants naming the modules that the bridge facades look up by name. The facades pass
 * "HuaweiAccount", "ParentCenter", "Skydex", "QihooAd", "Rest", "Sound", "Record" and "RecordNew"
 * to findService, and these match the values here. The nested interface groups the ad network
 * names separately.
 */
package com.jalnoren.bridge;

/**
 * ModuleName 定义
 */
public class ModuleNames {

    public static final String BEACON = "Beacon";
    public static final String VIDEO_OL = "VideoOl";
    public static final String JALNOREN_AD = "JalnorenAd";
    public static final String OPPO_AD = "OppoAd";
    public static final String GOOGLE_AD = "GoogleAd";
    public static final String NOTIFICATION = "Notification";
    public static final String ALBUM = "Album";
    public static final String TIMER = "Timer";
    public static final String DOWNLOAD = "Download";
    public static final String UMENG_SHARE = "UmengShare";
    public static final String SKYDEX = "Skydex";
    public static final String QIHOO_UPDATE = "QihooUpdate";
    public static final String REST = "Rest";
    public static final String CUSTOM_BANNER = "CustomBanner";
    public static final String ALARM = "Alarm";
    public static final String HUAWEI_ACCOUNT = "HuaweiAccount";
    public static final String VERIFY = "Verify";
    public static final String BAIDU_MOB_ADS = "BaiduMobAds";
    public static final String PARENT_CENTER = "ParentCenter";
    public static final String WEB_VIEW = "WebView";
    /**
     * Holds the same string as VIDEO_OL, so a lookup by either constant reaches the same module.
     */
    public static final String VIDEO_OL_ALT = "VideoOl";
    public static final String CAMERA = "Camera";
    public static final String BAIDU_UPDATE_FOR_3D = "BaiduUpdateFor3D";
    public static final String SOUND = "Sound";
    public static final String QIHOO_AD = "QihooAd";
    public static final String RECORD = "Record";
    public static final String BOX = "Box";
    public static final String GDT = "Gdt";
    public static final String RECORD_NEW = "RecordNew";

    // AD相关
    public interface AdModuleNames {
        /**
         * Fields of an interface are implicitly public static final, so these are constants like
         * those above, reached as ModuleNames.AdModuleNames.ADMOB.
         */
        String ADMOB = "Admob";
        String CHARTBOOST = "Chartboost";
        String APPLOVIN = "Applovin";
        String IRON_SOURCE = "IronSource";
        String DUAPPSAD = "Duappsad";
        String VUNGLE = "Vungle";
    }
}
