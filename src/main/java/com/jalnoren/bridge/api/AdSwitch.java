package com.jalnoren.bridge.api;

/**
 * Skydex / QihooAd 模块
 */
public interface AdSwitch {
    /**
     * Shared by the Skydex and QihooAd modules, each looked up under its own name.
     */
    boolean canShow(int location);
    void close();
}
