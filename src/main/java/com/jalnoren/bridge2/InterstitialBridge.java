/*
 * Looks up the "Interstitial" service under two different interfaces: showInterstitial treats it
 * as a NativeAdProvider and calls showNative, while initInterstitial treats it as an
 * SdkInitializer and calls initAll.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.NativeAdProvider;
import com.jalnoren.bridge.api.SdkInitializer;

/**
 * 插页式广告服务桥接
 * <p>
 * 提供插页式广告的展示和初始化功能
 */
public class InterstitialBridge extends BridgeBase {

    /** 插页式广告服务名称 */
    private static final String SERVICE_NAME = "Interstitial";

    /**
     * 展示插页式广告
     */
    public static void showInterstitial() {
        NativeAdProvider interstitialService = findService(SERVICE_NAME);
        if (interstitialService != null) {
            interstitialService.showNative();
        }
    }

    /**
     * 初始化插页式广告
     */
    public static void initInterstitial() {
        // The registered object must implement SdkInitializer as well; otherwise this assignment
        // throws ClassCastException.
        SdkInitializer interstitialService = findService(SERVICE_NAME);
        if (interstitialService != null) {
            interstitialService.initAll();
        }
    }

}
