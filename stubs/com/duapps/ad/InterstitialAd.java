/*
 * Stand-in for DU ads' InterstitialAd: the DU ads SDK is not served by Maven Central.
 * Only what PluginDuappsad calls; a load is received at once, and a show is presented and
 * dismissed in that order. It needs no server.
 */
package com.duapps.ad;

import android.content.Context;

public class InterstitialAd {

    public enum Type {
        SCREEN
    }

    private AbsInterstitialListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, int pid, Type type) {
    }

    public void setInterstitialListener(AbsInterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public void fill() {
    }

    public void load() {
        loaded = true;
        if (listener != null) {
            listener.onAdReceive();
        }
    }

    public void show() {
        if (!loaded) {
            return;
        }
        // The shown ad is used up; the caller loads the next one when it is dismissed.
        loaded = false;
        if (listener != null) {
            listener.onAdPresent();
            listener.onAdDismissed();
        }
    }
}
