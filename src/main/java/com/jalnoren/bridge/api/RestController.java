/*
 * Contract for starting rest and enabling or disabling it per named group.
 */
package com.jalnoren.bridge.api;

/**
 * Rest 模块
 */
public interface RestController {
    void startRest();
    void setRestEnabled(String group, boolean enabled);
}
