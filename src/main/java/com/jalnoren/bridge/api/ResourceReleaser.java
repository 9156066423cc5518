/*
 * Single-method contract for objects that free their resources through release.
 */
package com.jalnoren.bridge.api;

public interface ResourceReleaser {
    void release();
}
