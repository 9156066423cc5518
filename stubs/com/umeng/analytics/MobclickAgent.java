/*
 * Stand-in for Umeng's MobclickAgent: the Umeng analytics SDK is not served by Maven Central.
 * Only what UmengAnalytics calls. Nothing is sent anywhere: every call is kept as one line in
 * RECORDS, which UMGameAgent and UMConfigure also write to, e.g. "onEvent:id:label".
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL,
        E_UM_GAME
    }

    /** What the Umeng stand-ins were sent, oldest first; events arrive from a background executor. */
    public static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<>());

    public static void openActivityDurationTrack(boolean enabled) {
        RECORDS.add("openActivityDurationTrack:" + enabled);
    }

    public static void setDebugMode(boolean debug) {
        RECORDS.add("setDebugMode:" + debug);
    }

    public static void setCheckDevice(boolean check) {
        RECORDS.add("setCheckDevice:" + check);
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        RECORDS.add("setScenarioType:" + type);
    }

    public static void onEvent(Context context, String eventId) {
        RECORDS.add("onEvent:" + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        RECORDS.add("onEvent:" + eventId + ":" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        RECORDS.add("onEvent:" + eventId + ":" + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        RECORDS.add("onEventValue:" + eventId + ":" + map + ":" + value);
    }

    public static void onPageStart(String page) {
        RECORDS.add("onPageStart:" + page);
    }

    public static void onPageEnd(String page) {
        RECORDS.add("onPageEnd:" + page);
    }
}
