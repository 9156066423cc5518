package com.jalnoren.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jalnoren.app.App;
import com.jalnoren.download.ThreadPools;

/**
 * App-wide helpers: names, versions, screen class, threads.
 */
public class AppUtils {
    /**
     * Bound to the main looper, so posted work runs on the UI thread whoever posts it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** The prefix that names the app's own files and keys: its package name. */
    public static String getAppPrefix() {
        return App.getInstance().getPackageName();
    }

    /** The key under which analytics sessions are reported. */
    public static String getSessionKey() {
        return "session";
    }

    public static String getSessionPrefix() {
        return getAppPrefix();
    }

    /** Runs in the background on the shared pool. */
    public static void execute(Runnable runnable) {
        ThreadPools.getFirstPool().execute(runnable);
    }

    /** Posts to the main thread, after what is running now. */
    public static void post(Runnable runnable) {
        // Always queued, even from the main thread, unlike ThreadUtils.runOnMainThread.
        handler.post(runnable);
    }

    /** Density-independent pixels to pixels. */
    public static int scale(int dp) {
        // Adding 0.5 rounds to the nearest pixel: 5 dp at density 1.5 is 7.5 + 0.5, which gives 8.
        return (int) (dp * ThreadUtils.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setBackground(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static boolean isTablet() {
        // The smallest width does not change with orientation, so a tablet stays a tablet when
        // rotated.
        return ThreadUtils.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** A short side under 720 pixels. */
    public static boolean isLowResolution() {
        return App.getScreenInfo().getScreenWidth() < 720;
    }

    /** A device the manifest marks (meta-data SPECIAL_DEVICE). */
    public static boolean isSpecialDevice() {
        return App.getInstance().metaData.getBoolean("SPECIAL_DEVICE");
    }

    public static int getVersionCode() {
        return App.getInstance().versionCode;
    }

    public static String getVersionName() {
        return App.getInstance().versionName;
    }

    /** Seconds since the epoch. */
    public static String getTimestamp() {
        // Truncated to whole seconds: 1500 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
