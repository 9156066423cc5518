/*
 * Stand-in for Umeng's UMConfigure: the Umeng common SDK is not served by Maven Central.
 * Only what UmengAnalytics calls; init is kept in MobclickAgent.RECORDS and talks to no server.
 */
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        MobclickAgent.RECORDS.add("UMConfigure.init:" + deviceType);
    }
}
