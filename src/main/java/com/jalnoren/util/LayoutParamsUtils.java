package com.jalnoren.util;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Layout parameters for views added over the activity's content.
 */
public class LayoutParamsUtils {

    /** Wraps its content and sits where the gravity says. */
    public static FrameLayout.LayoutParams create(int gravity) {
        // The gravity only takes effect when the parent is a FrameLayout.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }
}
