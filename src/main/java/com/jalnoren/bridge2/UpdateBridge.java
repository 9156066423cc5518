/*
 * Both methods pick an UpdateService the same way: the "QihooUpdate" registration is preferred,
 * and "BaiduUpdateFor3D" is looked up only when the first is absent. checkUpdate passes its flag
 * to setAutoUpdate; checkUpdateWithListener forwards version, channel and listener to checkUpdate.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.UpdateService;
import com.jalnoren.listeners.AppUpdateListener;

/**
 * 应用更新服务桥接
 * <p>
 * 提供应用版本检查和自动更新功能
 */
public class UpdateBridge extends BridgeBase {

    /**
     * 检查应用更新
     *
     * @param flag_adapt 适配标志，控制更新检查行为
     */
    public static void checkUpdate(boolean flag_adapt) {
        UpdateService updateService = findService("QihooUpdate");
        if (updateService == null) {
            updateService = findService("BaiduUpdateFor3D");
        }
        if (updateService != null) {
            updateService.setAutoUpdate(flag_adapt);
        }
    }

    /**
     * 带监听器的应用更新检查
     *
     * @param version_info 版本信息
     * @param channel      渠道标识
     * @param listener     更新监听器
     */
    public static void checkUpdateWithListener(String version_info, int channel, AppUpdateListener listener) {
        UpdateService updateService = findService("QihooUpdate");
        if (updateService == null) {
            updateService = findService("BaiduUpdateFor3D");
        }
        // With neither name registered the listener is not handed to any service.
        if (updateService != null) {
            updateService.checkUpdate(version_info, channel, listener);
        }
    }

}
