/*
 * Callback for start and stop notifications and for string messages.
 */
package com.jalnoren.bridge.api;

public interface LifecycleCallback {
    void onStart();
    void onStop();
    void onMessage(String message);
}
