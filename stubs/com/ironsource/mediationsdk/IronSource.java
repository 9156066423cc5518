/*
 * Stand-in for IronSource's IronSource facade: the IronSource mediation SDK is not served by
 * Maven Central. Only what PluginIronSource calls; it needs no server: a load is ready at once
 * when the init's activity has a connection and fails without one, and a show opens, succeeds and
 * closes in that order.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {

    public enum AD_UNIT {
        INTERSTITIAL
    }

    private static InterstitialListener listener;
    private static boolean ready;
    private static Activity initActivity;

    /**
     * appKey and adUnits are ignored.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        initActivity = activity;
        ready = false;
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static void loadInterstitial() {
        ready = isOnline();
        if (listener == null) {
            return;
        }
        if (ready) {
            listener.onInterstitialAdReady();
        } else {
            listener.onInterstitialAdLoadFailed(new IronSourceError(0, "no connection"));
        }
    }

    private static boolean isOnline() {
        if (initActivity == null) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) initActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isInterstitialReady() {
        return ready;
    }

    public static void showInterstitial() {
        if (!ready) {
            if (listener != null) {
                listener.onInterstitialAdShowFailed(new IronSourceError(0, "no interstitial loaded"));
            }
            return;
        }
        // The shown ad is used up; the caller loads the next one when it closes.
        ready = false;
        if (listener != null) {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            // Closed within the call; real IronSource reports it when the user dismisses the ad.
            listener.onInterstitialAdClosed();
        }
    }
}
