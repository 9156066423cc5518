/*
 * Static helper that asks the IronSource service whether its native ad is showing.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.NativeAdProvider;

/**
 * IronSource 插件服务，业务层判空不会空指针
 */
public class IronSourceBridge extends BridgeBase {

    private final static String ironSourceName = "IronSource";

    public static boolean isNativeShowing() {
        NativeAdProvider ironSourceService = findService(ironSourceName);
        // Returns false when no service is found, so showNative is only called on a found
        // provider.
        return ironSourceService != null && ironSourceService.showNative();
    }

}
