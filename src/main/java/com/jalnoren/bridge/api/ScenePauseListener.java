/*
 * Listener that ScenePauseFacade calls through onPause when the scene pauses.
 */
package com.jalnoren.bridge.api;

/**
 * ScenePause 模块
 */
public interface ScenePauseListener {
    void onPause();
}
