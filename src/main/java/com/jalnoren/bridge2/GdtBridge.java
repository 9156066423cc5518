package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.AdSwitch;
import com.jalnoren.bridge.api.LoginValidator;
import com.jalnoren.bridge.api.NativeAdProvider;

/**
 * GDT广告服务桥接
 * <p>
 * 提供GDT（腾讯广告）平台的横幅广告、原生广告和社交媒体链接打开功能
 */
public class GdtBridge extends BridgeBase {

    /**
     * 展示横幅广告
     *
     * @param type 广告类型
     * @return 是否成功展示横幅广告
     */
    public static boolean showBanner(int type) {
        // All methods resolve "Gdt" but cast it to different interfaces, so that one service must
        // implement all of them.
        AdSwitch gdtService = findService("Gdt");
        return gdtService != null && gdtService.canShow(type);
    }

    /**
     * 隐藏横幅广告
     */
    public static void hideBanner() {
        // A missing service makes this a no-op.
        AdSwitch gdtService = findService("Gdt");
        if (gdtService != null) {
            gdtService.close();
        }
    }

    /**
     * 展示原生广告
     */
    public static void showNativeAd() {
        // The boolean result of showNative is discarded here.
        NativeAdProvider gdtService = findService("Gdt");
        if (gdtService != null) {
            gdtService.showNative();
        }
    }

    /**
     * 打开社交媒体链接
     *
     * @param socialType 社交媒体类型
     * @param socialUrl  社交媒体链接URL
     * @param socialPackage 社交媒体应用包名
     * @param socialName 社交媒体名称
     * @return 是否成功打开链接
     */
    public static boolean openUrl(String socialType, String socialUrl, String socialPackage, String socialName) {
        // False when the service is missing; otherwise the service's own result is returned.
        LoginValidator gdtService = findService("Gdt");
        return gdtService != null && gdtService.validate(socialType, socialUrl, socialPackage, socialName);
    }

}
