/*
 * Stand-in for Umeng's UMGameAgent: the Umeng analytics SDK is not served by Maven Central.
 * Only what UmengAnalytics and YouTubePlayAct call; calls are kept in MobclickAgent.RECORDS.
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {

    public static void init(Context context) {
        MobclickAgent.RECORDS.add("UMGameAgent.init");
    }

    public static void onPageStart(String page) {
        MobclickAgent.RECORDS.add("UMGameAgent.onPageStart:" + page);
    }

    public static void onPageEnd(String page) {
        MobclickAgent.RECORDS.add("UMGameAgent.onPageEnd:" + page);
    }
}
