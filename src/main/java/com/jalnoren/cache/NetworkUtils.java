/*
 * Reports whether ConnectivityManager has an active network and that network is available; with no
 * active network it returns false.
 */
package com.jalnoren.cache;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 网络连接工具
 */
public class NetworkUtils {
    /**
     * 是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isAvailable() : false;
    }
}
