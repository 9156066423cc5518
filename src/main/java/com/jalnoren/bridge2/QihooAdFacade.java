/*
 * Forwards ad checks and closing to the "QihooAd" AdSwitch. With no module, canShowAd is false and
 * closeAd does nothing.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.AdSwitch;

/**
 * QihooAd 模块
 */
public class QihooAdFacade extends BridgeBase {
    public static boolean canShowAd(int adType) {
        AdSwitch ads = findService("QihooAd");
        return ads != null && ads.canShow(adType);
    }

    public static void closeAd() {
        AdSwitch ads = findService("QihooAd");
        if (ads != null) {
            ads.close();
        }
    }
}
