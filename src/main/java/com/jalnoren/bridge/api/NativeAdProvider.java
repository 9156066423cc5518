/*
 * Contract for showing a native ad and returning a boolean result.
 */
package com.jalnoren.bridge.api;

/**
 * 原生广告
 */
public interface NativeAdProvider {
    boolean showNative();
}
