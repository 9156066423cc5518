/*
 * Wraps android.util.Log with one fixed tag. Messages go through String.valueOf, so a null message
 * logs as "null" instead of throwing.
 */
package com.jalnoren.util;

import android.util.Log;

import com.jalnoren.app.App;

/**
 * The SDK's log. Errors and warnings always go out; test, debug and interstitial lines only when
 * the app's debug flag is set.
 */
public class AppLog {
    private static final String TAG = "Jalnoren";

    /**
     * Returns false while App has no instance yet, so debug lines logged that early are dropped
     * instead of throwing.
     */
    private static boolean isDebug() {
        return App.getInstance() != null && App.getInstance().debug;
    }

    public static void logErrorWithTag(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logWarn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void logException(Exception e) {
        // getMessage may be null, hence String.valueOf. The exception is passed as well, so its
        // stack trace is logged too.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void logTest(String msg) {
        if (isDebug()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logDebug(String msg) {
        if (isDebug()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logInterstitial(String msg) {
        if (isDebug()) {
            // Interstitial lines get their own tag, "JalnorenInterstitial", so they can be
            // filtered apart.
            Log.d(TAG + "Interstitial", String.valueOf(msg));
        }
    }
}
