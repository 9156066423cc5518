/*
 * Listener for view size changes, with a variant that says whether the change is animated.
 */
package com.jalnoren.bridge.api;

public interface ViewSizeListener {
    void onSizeChanged(int w, int h);
    void onSizeChangedAnimated(int w, int h, boolean animated);
}
