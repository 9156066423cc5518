package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.ViewSizeListener;

/**
 * 验证服务桥接
 * <p>
 * 提供应用内的验证机制和视图验证功能
 */
public class VerifyBridge extends BridgeBase {

    /**
     * 基础验证方法
     *
     * @param width  视图宽度
     * @param height 视图高度
     */
    public static void verify(int width, int height) {
        // The size goes to the "Verify" service unchanged; with no service registered the call
        // does nothing.
        ViewSizeListener verifyService = findService("Verify");
        if (verifyService != null) {
            verifyService.onSizeChanged(width, height);
        }
    }

    /**
     * 严格验证方法
     *
     * @param width      视图宽度
     * @param height     视图高度
     * @param flag_adapt 适配标志
     */
    public static void verifyStrict(int width, int height, boolean flag_adapt) {
        // The flag is forwarded as-is; this bridge applies no rule to it.
        ViewSizeListener verifyService = findService("Verify");
        if (verifyService != null) {
            verifyService.onSizeChangedAnimated(width, height, flag_adapt);
        }
    }

}
