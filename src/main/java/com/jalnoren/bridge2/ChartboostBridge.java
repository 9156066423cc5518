/*
 * Asks the NativeAdProvider registered as "Chartboost" to show a native ad, returning false
 * without calling it when no such service is registered.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.NativeAdProvider;

/**
 * Chartboost广告服务桥接
 * <p>
 * 提供Chartboost广告平台的广告展示功能
 */
public class ChartboostBridge extends BridgeBase {

    /** Chartboost服务名称 */
    private static final String SERVICE_NAME = "Chartboost";

    /**
     * 展示原生广告
     *
     * @return 是否成功展示原生广告
     */
    public static boolean showNativeAd() {
        NativeAdProvider adService = findService(SERVICE_NAME);
        return adService != null && adService.showNative();
    }

}
