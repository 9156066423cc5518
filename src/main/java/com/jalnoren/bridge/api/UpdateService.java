/*
 * Contract for checking app updates by package and version code with a listener, and toggling auto
 * update.
 */
package com.jalnoren.bridge.api;

import com.jalnoren.listeners.AppUpdateListener;

public interface UpdateService {
    void checkUpdate(String packageName, int versionCode, AppUpdateListener listener);
    void setAutoUpdate(boolean enabled);
}
