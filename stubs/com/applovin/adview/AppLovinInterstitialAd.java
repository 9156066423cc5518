/*
 * Stand-in for AppLovin's AppLovinInterstitialAd: the AppLovin SDK is not served by Maven Central.
 * Only what PluginApplovin calls; an interstitial is ready after init, and showing it opens and
 * closes at once (the caller passes no listener to tell).
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    public static boolean isAdReadyToDisplay(Context context) {
        // Ready once init ran; no ad is fetched, unlike AppLovin.
        return AppLovinSdk.isInitialized();
    }

    public static void show(Context context) {
        // Opens and closes at once; the next ad is ready straight away.
    }
}
