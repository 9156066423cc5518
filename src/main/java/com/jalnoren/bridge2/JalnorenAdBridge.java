package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.AdWebService;

/**
 * BabyBus广告服务桥接
 * <p>
 * 管理和控制应用内的广告功能
 */
public class JalnorenAdBridge extends BridgeBase {

    /**
     * 启动广告
     */
    public static void startAds() {
        // All methods look up "JalnorenAd" on every call; none of them keeps a reference.
        AdWebService adService = findService("JalnorenAd");
        if (adService != null) {
            adService.startUp();
        }
    }

    /**
     * 获取广告数据
     *
     * @param adType 广告类型
     * @return 广告数据字符串
     */
    public static String getAdData(int adType) {
        AdWebService adService = findService("JalnorenAd");
        // An empty string means no service is registered, not that the service returned no data.
        return adService != null ? adService.getADData(adType) : "";
    }

    /**
     * 添加广告WebView
     *
     * @param location 广告位置
     */
    public static void addAdWebView(int location) {
        AdWebService adService = findService("JalnorenAd");
        if (adService != null) {
            adService.addAdWebView(location);
        }
    }

    /**
     * 写入展示时间
     *
     * @param adId    广告ID
     * @param showId  展示ID
     * @param showTime 展示时间
     */
    public static void writeShowTime(String adId, String showId, String showTime) {
        // The three values are strings and are passed through without parsing.
        AdWebService adService = findService("JalnorenAd");
        if (adService != null) {
            adService.writeShowTime(adId, showId, showTime);
        }
    }

    /**
     * 获取展示时间
     *
     * @param adId 广告ID
     * @return 展示时间字符串
     */
    public static String getShowTime(String adId) {
        AdWebService adService = findService("JalnorenAd");
        // Falls back to "0" rather than an empty string, unlike the data getters.
        return adService != null ? adService.getShowTime(adId) : "0";
    }

    /**
     * 显示默认关闭按钮
     */
    public static void showDefaultShutDown() {
        AdWebService adService = findService("JalnorenAd");
        if (adService != null) {
            adService.showDefaultShutDown();
        }
    }

    /**
     * 打开广告WebView
     *
     * @param width  宽度
     * @param height 高度
     * @param gravity 位置重力
     * @param url    广告URL
     */
    public static void openAdWebView(int width, String height, String gravity, String url) {
        // width is an int while height and gravity are strings; they are forwarded in that order.
        AdWebService adService = findService("JalnorenAd");
        if (adService != null) {
            adService.openAdWebView(width, height, gravity, url);
        }
    }

    /**
     * 获取默认广告数据
     *
     * @param adType 广告类型
     * @return 默认广告数据字符串
     */
    public static String getDefaultData(int adType) {
        AdWebService adService = findService("JalnorenAd");
        // Returns an empty string when the service is missing, the same fallback as getAdData.
        return adService != null ? adService.getDefaultData(adType) : "";
    }

}
