package com.jalnoren.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.core.PluginManager;

/**
 * The SDK's activities, the game's among them: builds the view from the subclass and passes its
 * lifecycle, activity results and permission results to the plug-ins.
 */
public abstract class BaseActivity extends Activity {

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
        App.getInstance().addActivity(this);
        setContentView(createContentView());
        initView();
        initListener();
        PluginManager.getInstance().dispatchCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        App.getInstance().startedActivityCount++;
        PluginManager.getInstance().dispatchStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginManager.getInstance().dispatchResume();
    }

    @Override
    protected void onPause() {
        PluginManager.getInstance().dispatchPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        App.getInstance().startedActivityCount--;
        PluginManager.getInstance().dispatchStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        PluginManager.getInstance().dispatchDestroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        PluginManager.getInstance().dispatchFinish();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginManager.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PluginManager.getInstance().dispatchPermissionsResult(requestCode, permissions, grantResults);
    }
}
