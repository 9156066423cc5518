/*
 * Single-method callback that receives an event identified only by its name.
 */
package com.jalnoren.bridge.api;

public interface EventCallback {
    void onEvent(String eventName);
}
