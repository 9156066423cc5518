/*
 * Looks up the AdSwitch registered as "CustomBanner" on each call: showBanner invokes its close
 * method, and isBannerReady returns its canShow result for the given type, or false when absent.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.AdSwitch;

/**
 * 自定义横幅广告服务桥接
 * <p>
 * 管理和控制应用内的横幅广告展示
 */
public class CustomBannerBridge extends BridgeBase {

    /**
     * 显示横幅广告
     */
    public static void showBanner() {
        AdSwitch bannerService = findService("CustomBanner");
        if (bannerService != null) {
            bannerService.close();
        }
    }

    /**
     * 检查横幅广告是否准备就绪
     *
     * @param type 广告类型
     * @return 是否准备就绪
     */
    public static boolean isBannerReady(int type) {
        AdSwitch bannerService = findService("CustomBanner");
        return bannerService != null && bannerService.canShow(type);
    }

}
