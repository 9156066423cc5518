package com.jalnoren.base;

import android.content.Intent;

/**
 * A plug-in that core/PluginManager creates from the manifest's plugin_* meta-data. Each hook is a
 * no-op here; plug-ins override the ones they need.
 */
public class BasePlugin {

    /**
     * Keep a public no-argument constructor. Subclasses are created from the manifest's meta-data,
     * not by callers.
     */
    public BasePlugin() {
    }

    public void onKeyChainInit() {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onWelcomeScene() {
    }

    public void onGameplayScene() {
    }

    /**
     * Receives results only for requests made from the game activity, since no other activity
     * forwards them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onFinish() {
    }
}
