/*
 * Wraps the AppLovin SDK as an interstitial adapter: init starts the SDK and, five seconds later,
 * reports loaded or failed to the callback, while show displays the ad on the main thread if it is
 * ready. Both isLoaded and the delayed check ask the SDK for readiness, so no loaded flag is kept
 * here.
 */
package com.jalnoren.plugin.applovin;

import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.jalnoren.ads.AdCallback;
import com.jalnoren.ads.InterstitialAdapter;
import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.util.ThreadUtils;

public class PluginApplovin extends BasePlugin implements InterstitialAdapter {
    private static final String PLUGIN_NAME = "Applovin";
    private AdCallback listener;
    /**
     * Set on the first failure report so onAdFailed fires at most once per init; init clears it
     * again.
     */
    private boolean failNotified = false;

    @Override
    public boolean check() {
        // Needs no configuration, so this plugin always passes the check.
        return true;
    }

    @Override
    public void init(AdCallback listener) {
        failNotified = false;
        this.listener = listener;

        AppLovinSdk.initializeSdk(App.getContext());
        scheduleLoadCheck();
    }

    // Reports the load state to the listener five seconds after init.
    private void scheduleLoadCheck() {
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    if (listener != null) listener.onAdLoaded(PLUGIN_NAME);
                } else if (!failNotified) {
                    failNotified = true;
                    if (listener != null) listener.onAdFailed(PLUGIN_NAME);
                }
            }
        }, 5000);
    }

    @Override
    public void show() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is asked again on the main thread because it may change before the
                // task runs; when not ready, only a log line is written.
                if (AppLovinInterstitialAd.isAdReadyToDisplay(App.getContext())) {
                    AppLovinInterstitialAd.show(App.getContext());
                } else {
                    Log.e("Test", "no ready");
                }
            }
        });
    }


    @Override
    public boolean isLoaded() {
        return AppLovinInterstitialAd.isAdReadyToDisplay(App.getContext());
    }
}
