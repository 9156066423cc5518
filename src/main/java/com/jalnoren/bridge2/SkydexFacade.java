/*
 * Forwards ad checks and closing to the "Skydex" AdSwitch. With no module, canShow returns false
 * and close does nothing.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.AdSwitch;

/**
 * Skydex 模块
 */
public class SkydexFacade extends BridgeBase {
    public static boolean canShow(int adType) {
        AdSwitch skydex = findService("Skydex");
        return skydex != null && skydex.canShow(adType);
    }

    public static void close() {
        AdSwitch skydex = findService("Skydex");
        if (skydex != null) {
            skydex.close();
        }
    }
}
