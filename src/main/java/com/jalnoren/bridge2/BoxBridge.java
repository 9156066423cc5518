/*
 * Forwards box actions to a TrackingService registered as "Box": open and close map to start and
 * stop, the data query returns getTrackId and the open check returns isEnabled.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.TrackingService;

/**
 * 盒子服务桥接
 * <p>
 * 管理和控制应用内的盒子功能
 */
public class BoxBridge extends BridgeBase {

    /**
     * 打开盒子
     */
    public static void openBox() {
        TrackingService boxService = findService("Box");
        if (boxService != null) {
            boxService.start();
        }
    }

    /**
     * 获取盒子数据
     *
     * @return 盒子数据字符串
     */
    public static String getBoxData() {
        TrackingService boxService = findService("Box");
        // Without a registered service the data is the empty string rather than null.
        return boxService != null ? boxService.getTrackId() : "";
    }

    /**
     * 检查盒子是否开启
     *
     * @return 是否开启
     */
    public static boolean isBoxOpen() {
        TrackingService boxService = findService("Box");
        // Reports false when no service is registered.
        return boxService != null && boxService.isEnabled();
    }

    /**
     * 关闭盒子
     */
    public static void closeBox() {
        TrackingService boxService = findService("Box");
        if (boxService != null) {
            boxService.stop();
        }
    }

}
