/*
 * Stand-in for AppLovin's AppLovinSdk: the AppLovin SDK is not served by Maven Central.
 * Only what PluginApplovin calls; init talks to no server and only marks the SDK as started.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static boolean initialized;

    public static void initializeSdk(Context context) {
        initialized = true;
    }

    /** Read by the AppLovinInterstitialAd stand-in: an interstitial is ready once the SDK is started. */
    public static boolean isInitialized() {
        return initialized;
    }
}
