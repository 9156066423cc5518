/*
 * Routes ad requests to the service registered under the name held in sdkName. showNativeAd and
 * addBanner first call selectSdk, which in a 3D app switches sdkName to "AppodealFor3D" for the
 * rest of the process. hideBanner skips that step, so it uses whichever name the earlier calls
 * left.
 */
package com.jalnoren.bridge2;

import com.jalnoren.app.App;
import com.jalnoren.bridge.api.AdSwitch;
import com.jalnoren.bridge.api.NativeAdProvider;
import com.jalnoren.util.AppLog;

/**
 * Appodeal广告服务桥接
 * <p>
 * 提供Appodeal平台的广告展示功能
 */
public class AppodealBridge extends BridgeBase {

    /** SDK名称 */
    private static String sdkName = "Appodeal";

    /**
     * 展示原生广告
     *
     * @return 是否成功展示原生广告
     */
    public static boolean showNativeAd() {
        selectSdk();
        NativeAdProvider adService = findService(sdkName);
        return adService != null && adService.showNative();
    }

    /**
     * 添加横幅广告
     *
     * @param gravity 广告位置重力常量
     */
    public static void addBanner(int gravity) {
        selectSdk();
        AdSwitch adService = findService(sdkName);
        AppLog.logTest("addBanner");
        if (adService != null) {
            AppLog.logTest("addBanner22222");
            adService.canShow(gravity);
        }
    }

    /**
     * 隐藏横幅广告
     */
    public static void hideBanner() {
        AdSwitch adService = findService(sdkName);
        if (adService != null) {
            adService.close();
        }
    }

    /**
     * 根据应用类型选择不同的SDK
     */
    private static void selectSdk() {
        // Nothing resets the name: once set, the 3D name stays even if is3D later reads false.
        if (App.getInstance().is3D) {
            sdkName = "AppodealFor3D";
        }
    }

}
