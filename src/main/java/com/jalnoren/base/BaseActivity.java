/*
 * Every SDK screen built on this class adds itself to App's activity list in onCreate, then builds
 * its view from createContentView and runs initView and initListener. The game role is fixed once
 * in onCreate: it holds only when the list was empty, so only that activity initializes
 * SoundManager, forwards each lifecycle step and result to PluginManager, and checks the night
 * rest on resume. startedActivityCount counts every started BaseActivity, game or not.
 */
package com.jalnoren.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.core.NightRestChecker;
import com.jalnoren.core.PluginManager;
import com.jalnoren.util.SoundManager;

/**
 * The SDK's activities, the game's among them: builds the view from the subclass. The first one,
 * the activity the game runs in, passes its lifecycle, activity results and permission results to
 * the plug-ins; the SDK's own screens opened over it don't.
 */
public abstract class BaseActivity extends Activity {
    /** The first activity of the app is the game's. */
    private boolean isGame;

    protected abstract View createContentView();

    protected void initView() {
    }

    protected void initListener() {
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before addActivity, or the list would never be empty. Once the game activity is
        // destroyed App drops it from the list, so the next BaseActivity created takes the game
        // role.
        isGame = App.getInstance().getTopActivity() == null;
        App.getInstance().addActivity(this);
        if (isGame) {
            SoundManager.getInstance().init(this);
        }
        // The view is set before initView and initListener, so subclasses can look up views with
        // findView there.
        setContentView(createContentView());
        initView();
        initListener();
        if (isGame) {
            PluginManager.getInstance().dispatchCreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        App.getInstance().startedActivityCount++;
        if (isGame) {
            PluginManager.getInstance().dispatchStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGame) {
            PluginManager.getInstance().dispatchResume();
            NightRestChecker nightRest = NightRestChecker.getInstance();
            // The sleep lock is tried on every resume of the game while night rest is enabled.
            if (nightRest.isNightRestEnabled()) {
                nightRest.tryShowSleepLock();
            }
        }
    }

    @Override
    protected void onPause() {
        // Plug-ins hear pause, stop, destroy and finish before the framework's own handling, the
        // reverse of create, start and resume, where they hear it after.
        if (isGame) {
            PluginManager.getInstance().dispatchPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        App.getInstance().startedActivityCount--;
        if (isGame) {
            PluginManager.getInstance().dispatchStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (isGame) {
            PluginManager.getInstance().dispatchDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (isGame) {
            PluginManager.getInstance().dispatchFinish();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isGame) {
            PluginManager.getInstance().dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isGame) {
            PluginManager.getInstance().dispatchPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
