/*
 * Looks up the service registered as "Alarm" and passes the callback string to its onEvent; when
 * nothing is registered, setAlarm does nothing.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.EventCallback;

/**
 * 闹钟服务桥接
 * <p>
 * 设置和管理应用内的闹钟功能
 */
public class AlarmBridge extends BridgeBase {

    /**
     * 设置闹钟
     *
     * @param callback 闹钟设置回调标识
     */
    public static void setAlarm(String callback) {
        EventCallback alarmService = findService("Alarm");
        if (alarmService != null) {
            alarmService.onEvent(callback);
        }
    }

}
