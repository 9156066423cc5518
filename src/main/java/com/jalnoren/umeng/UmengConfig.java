package com.jalnoren.umeng;

import com.jalnoren.app.App;
import com.jalnoren.util.AppLog;

/**
 * Umeng's settings, applied once UmengAnalytics.init has set the SDK up.
 */
public class UmengConfig {

    /** Logs the channel (meta-data UMENG_CHANNEL) that Umeng reports under. */
    public static void init() {
        // This line is written only when the app's debug flag is set; otherwise nothing happens.
        AppLog.logTest("Umeng channel:" + App.getInstance().channelCode);
    }
}
