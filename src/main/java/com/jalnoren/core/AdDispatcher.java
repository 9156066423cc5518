/*
 * Starts exactly one ad backend: the overseas bridge when the device state reports overseas,
 * otherwise the domestic bridge. A holder-class singleton supplies the shared instance.
 */
package com.jalnoren.core;

import com.jalnoren.bridge2.JalnorenAdBridge;
import com.jalnoren.bridge2.GoogleAdBridge;
import com.jalnoren.util.DeviceState;

public class AdDispatcher {

    private AdDispatcher() {}

    public static synchronized AdDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public void init() {
        if (DeviceState.isOverseas()) {
            GoogleAdBridge.startUp();
        } else {
            JalnorenAdBridge.startAds();
        }
    }

    /**
     * The JVM creates the instance the first time getInstance reads it.
     */
    private static class InstanceHolder {
        private static final AdDispatcher instance = new AdDispatcher();
    }
}
