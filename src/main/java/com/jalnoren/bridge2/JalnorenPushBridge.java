package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.EventReporter;

/**
 * BabyBus推送服务桥接
 * <p>
 * 管理和控制应用内的推送通知功能
 */
public class JalnorenPushBridge extends BridgeBase {

    /** BabyBus推送服务名称 */
    private static final String SERVICE_NAME = "JalnorenPush";

    /**
     * 发送推送通知
     *
     * @param title1  主标题
     * @param title2  副标题
     * @param que     类型标识
     * @param content 推送内容
     */
    public static void pushNotification(String title1, String title2, String que, String content) {
        // The four strings are reported in this order; with no "JalnorenPush" service nothing is
        // sent.
        EventReporter pushService = findService(SERVICE_NAME);
        if (pushService != null) {
            pushService.report(title1, title2, que, content);
        }
    }

}
