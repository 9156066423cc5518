/*
 * initDrm looks up the ResourceReleaser registered as "HuaweiDrm" and calls its release method;
 * with no such service registered the call does nothing.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.ResourceReleaser;

/**
 * 华为DRM服务桥接
 * <p>
 * 提供华为设备的数字版权管理初始化功能
 */
public class HuaweiDrmBridge extends BridgeBase {

    /** 华为DRM服务名称 */
    private static final String SERVICE_NAME = "HuaweiDrm";

    /**
     * 初始化DRM
     */
    public static void initDrm() {
        ResourceReleaser drmService = findService(SERVICE_NAME);
        if (drmService != null) {
            drmService.release();
        }
    }

}
