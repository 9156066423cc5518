/*
 * Single-method contract that initializes all SDKs in one call.
 */
package com.jalnoren.bridge.api;

public interface SdkInitializer {
    void initAll();
}
