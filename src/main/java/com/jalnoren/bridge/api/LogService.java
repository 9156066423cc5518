/*
 * Contract for logging plain, leveled or several messages at once, and for registering a
 * LogFuncListener for each event name.
 */
package com.jalnoren.bridge.api;

import com.jalnoren.listeners.LogFuncListener;

public interface LogService {
    void registerListener(String event, LogFuncListener listener);
    void log(String msg);
    void logWithLevel(String level, String msg, int levelCode);
    void logAll(String... messages);
}
