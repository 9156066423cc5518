/*
 * Looks up the Notification service and, when one is found, calls its preload method; no other
 * call is made.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.PreloadTask;

/**
 * 通知栏插件服务，业务层判空不会空指针
 */
public class NotificationBridge extends BridgeBase {

    public static void showNotification() {
        PreloadTask pushService = findService("Notification");
        if (pushService != null) {
            pushService.preload();
        }
    }
}
