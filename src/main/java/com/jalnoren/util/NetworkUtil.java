/*
 * Reports connection state from ConnectivityManager. Overall availability is delegated to
 * cache.NetworkUtils, while isMobile and getNetworkType inspect the active network. That network
 * is looked up afresh on every call and nothing is cached.
 */
package com.jalnoren.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;
import com.jalnoren.cache.NetworkUtils;

/**
 * The connection state.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(App.getContext());
    }

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) App.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active; both callers check for it.
        return cm.getActiveNetworkInfo();
    }

    /** A connection over the mobile network, which is counted as traffic. */
    public static boolean isMobile() {
        NetworkInfo info = getActiveNetwork();
        // Unlike getNetworkType, this does not call isConnected, so an active mobile network
        // counts even while it is not yet connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** "wifi", "mobile", or "none". */
    public static String getNetworkType() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, for example Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
