package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.AdSwitch;

public class OppoAdBridge extends BridgeBase {

    /**
     * Returns false when no "OppoAd" service is registered; otherwise the service decides for the
     * given position.
     */
    public static boolean isOppoAdReady(int position) {
        AdSwitch oppoAdService = findService("OppoAd");
        return oppoAdService != null && oppoAdService.canShow(position);
    }

    /**
     * Despite the name, this closes the OPPO ad: the service shows it through canShow, which
     * isOppoAdReady calls with the banner's position.
     */
    public static void showOppoAd() {
        AdSwitch oppoAdService = findService("OppoAd");
        if (oppoAdService != null) {
            oppoAdService.close();
        }
    }
}
