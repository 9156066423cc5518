/*
 * Stand-in for DU ads' AbsInterstitialListener: the DU ads SDK is not served by Maven Central.
 * Only the callbacks PluginDuappsad overrides.
 */
package com.duapps.ad;

public abstract class AbsInterstitialListener {
    public void onAdFail(int code) {
    }

    public void onAdReceive() {
    }

    public void onAdDismissed() {
    }

    public void onAdPresent() {
    }

    public void onAdClicked() {
    }
}
