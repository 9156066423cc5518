package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.AdSwitch;

/**
 * 百度移动广告服务桥接
 * <p>
 * 提供百度移动广告的加载和展示功能
 */
public class BaiduMobAdsBridge extends BridgeBase {

    /**
     * 加载广告
     */
    public static void loadAd() {
        // A wrongly typed registration throws ClassCastException instead of
        // returning null.
        AdSwitch adService = findService("BaiduMobAds");
        if (adService != null) {
            adService.close();
        }
    }

    /**
     * 展示广告
     *
     * @param type 广告类型
     * @return 是否成功展示
     */
    public static boolean showAd(int type) {
        AdSwitch adService = findService("BaiduMobAds");
        // False when the service is missing as well as when it declines the type.
        return adService != null && adService.canShow(type);
    }

}
