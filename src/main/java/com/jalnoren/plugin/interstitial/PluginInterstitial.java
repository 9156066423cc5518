/*
 * Plugin entry point that passes startup, show requests and the start-all request on to the
 * InterstitialManager singleton.
 */
package com.jalnoren.plugin.interstitial;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.bridge.api.NativeAdProvider;
import com.jalnoren.bridge.api.SdkInitializer;
import com.jalnoren.util.NetworkUtil;

public class PluginInterstitial extends BasePlugin implements SdkInitializer, NativeAdProvider {
    /**
     * Checks run first so that misconfigured networks get reported, and then only the first usable
     * network is started.
     */
    @Override
    public void onCreate() {
        InterstitialManager.checkAllNetworks();
        InterstitialManager.getInstance().initNetwork();
    }

    @Override
    public boolean showNative() {
        // Returns true whenever a network connection exists, because showAd runs later on the main
        // thread and may find no loaded ad.
        if (NetworkUtil.isNetworkAvailable()) {
            InterstitialManager.getInstance().showAd();
            return true;
        }
        return false;
    }

    @Override
    public void initAll() {
        InterstitialManager.getInstance().initAllNetworks();
    }
}
