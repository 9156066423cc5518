package com.jalnoren.example;

import android.view.View;
import android.widget.FrameLayout;

import com.jalnoren.base.BaseActivity;

/**
 * The example's game activity: the engine's view would go here. As a BaseActivity it hands its
 * lifecycle, activity results and permission results to the SDK's plug-ins.
 */
public class GameActivity extends BaseActivity {

    /**
     * Any view will do. Returning it is all BaseActivity needs to set the content and dispatch to
     * the plug-ins.
     */
    @Override
    protected View createContentView() {
        return new FrameLayout(this);
    }
}
