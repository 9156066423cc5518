package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.AnalyticsService;

/**
 * Google Analytics服务桥接
 * <p>
 * 提供应用内用户行为分析和跟踪功能
 */
public class GoogleAnalyticsBridge extends BridgeBase {

    /** Google Analytics服务名称 */
    private static final String SERVICE_NAME = "GoogleAnalytics";

    /**
     * 设置屏幕名称
     *
     * @param url 屏幕URL
     */
    public static void setScreenName(String url) {
        // Throws ClassCastException if "GoogleAnalytics" is registered with another type.
        AnalyticsService analyticsService = findService(SERVICE_NAME);
        if (analyticsService != null) {
            analyticsService.setScreenName(url);
        }
    }

    /**
     * 发送事件统计
     *
     * @param category 事件类别
     * @param action   事件动作
     */
    public static void sendEvent(String category, String action) {
        // The two-argument and three-argument calls go to different overloads on the service.
        AnalyticsService analyticsService = findService(SERVICE_NAME);
        if (analyticsService != null) {
            analyticsService.sendEvent(category, action);
        }
    }

    /**
     * 发送带值的事件统计
     *
     * @param category 事件类别
     * @param action   事件动作
     * @param value    事件值
     */
    public static void sendEventWithValue(String category, String action, String value) {
        // value is a string here and is passed as-is.
        AnalyticsService analyticsService = findService(SERVICE_NAME);
        if (analyticsService != null) {
            analyticsService.sendEvent(category, action, value);
        }
    }

}
