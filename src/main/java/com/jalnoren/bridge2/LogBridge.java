/*
 * Static helpers that pass log calls and listener registration to the service found under the name
 * Log. Each call does nothing when that lookup returns null. The lookup is repeated on every call,
 * so no service reference is kept between calls.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.LogService;
import com.jalnoren.listeners.LogFuncListener;

/**
 * 日志调试插件服务，业务层判空不会空指针
 */
public class LogBridge extends BridgeBase {

    /**
     * Name passed to findService in every method below.
     */
    private static final String SERVICE_NAME = "Log";

    /**
     * 输出日志
     */
    public static void logMessages(String... messages) {
        LogService logService = findService(SERVICE_NAME);
        if (logService != null) {
            logService.logAll(messages);
        }
    }

    /**
     * 输出 debug 日志
     *
     * @param message 日志内容
     */
    public static void logMessage(String message) {
        LogService logService = findService(SERVICE_NAME);
        if (logService != null) {
            logService.log(message);
        }
    }

    /**
     * Passes tag, message and level through unchanged; this code does not define the meaning of
     * level.
     */
    public static void logWithTag(String tag, String message, int level) {
        LogService logService = findService(SERVICE_NAME);
        if (logService != null) {
            logService.logWithLevel(tag, message, level);
        }
    }

    /**
     * 业务层可以通过监听打印日志，然后对日志进行相应的处理
     *
     * @param tag       日志标记
     * @param function  回调方法，包含日志内容参数
     */
    public static void addLogListener(String tag, LogFuncListener function) {
        LogService logService = findService(SERVICE_NAME);
        if (logService != null) {
            logService.registerListener(tag, function);
        }
    }
}
