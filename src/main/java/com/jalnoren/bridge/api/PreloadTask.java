/*
 * Single-method contract for work run through a no-argument preload call.
 */
package com.jalnoren.bridge.api;

public interface PreloadTask {
    void preload();
}
