/*
 * pauseScene looks up the "ScenePause" module and calls its onPause, doing nothing when none is
 * found.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.ScenePauseListener;

/**
 * ScenePause 模块
 */
public class ScenePauseFacade extends BridgeBase {
    public static final String SCENE_PAUSE = "ScenePause";

    public static void pauseScene() {
        ScenePauseListener scenePause = findService(SCENE_PAUSE);
        if (scenePause != null) {
            scenePause.onPause();
        }
    }
}
