package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.AdWebService;

/**
 * Google广告服务桥接
 * <p>
 * 提供Google广告服务的启动、数据获取和展示功能
 */
public class GoogleAdBridge extends BridgeBase {

    /**
     * 启动广告服务
     */
    public static void startUp() {
        // Every call looks up "GoogleAd" again; a missing service is a silent no-op.
        AdWebService adService = findService("GoogleAd");
        if (adService != null) {
            adService.startUp();
        }
    }

    /**
     * 获取广告数据
     *
     * @param type 广告类型
     * @return 广告数据字符串
     */
    public static String getAdData(int type) {
        AdWebService adService = findService("GoogleAd");
        // An empty string means no service is registered.
        return adService != null ? adService.getADData(type) : "";
    }

    /**
     * 写入展示时间
     *
     * @param showKey 展示数值1
     * @param updateTime 展示数值2
     * @param limitCount 展示数值3
     */
    public static void writeShowTime(String showKey, String updateTime, String limitCount) {
        // The values are forwarded unchanged and in order.
        AdWebService adService = findService("GoogleAd");
        if (adService != null) {
            adService.writeShowTime(showKey, updateTime, limitCount);
        }
    }

    /**
     * 获取默认广告数据
     *
     * @param type 广告类型
     * @return 默认广告数据字符串
     */
    public static String getDefaultData(int type) {
        // Same empty-string fallback as getAdData.
        AdWebService adService = findService("GoogleAd");
        return adService != null ? adService.getDefaultData(type) : "";
    }

}
