/*
 * Stand-in for DU ads' InterstitialAd: the DU ads SDK is not served by Maven Central.
 * Only what PluginDuappsad calls; a load is received at once when there is a connection and
 * fails without one, and a show is presented and dismissed in that order. It needs no server.
 */
package com.duapps.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InterstitialAd {

    public enum Type {
        SCREEN
    }

    private final Context context;
    private AbsInterstitialListener listener;
    private boolean loaded;

    /**
     * pid and type are ignored; every ad here behaves the same.
     */
    public InterstitialAd(Context context, int pid, Type type) {
        this.context = context;
    }

    public void setInterstitialListener(AbsInterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    /**
     * Does nothing; only load() readies an ad.
     */
    public void fill() {
    }

    public void load() {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        loaded = info != null && info.isConnected();
        if (listener == null) {
            return;
        }
        if (loaded) {
            listener.onAdReceive();
        } else {
            listener.onAdFail(1000); // no connection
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
