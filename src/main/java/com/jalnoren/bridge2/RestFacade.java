/*
 * Looks up the "Rest" module's RestController on each call to start rest or enable it. Both calls
 * do nothing if the module is absent.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.RestController;

/**
 * Rest 模块
 */
public class RestFacade extends BridgeBase {
    public static void startRest() {
        RestController rest = findService("Rest");
        if (rest != null) {
            rest.startRest();
        }
    }

    /**
     * The reason argument is passed as the controller's group parameter.
     */
    public static void setRestEnabled(String reason, boolean enabled) {
        RestController rest = findService("Rest");
        if (rest != null) {
            rest.setRestEnabled(reason, enabled);
        }
    }
}
