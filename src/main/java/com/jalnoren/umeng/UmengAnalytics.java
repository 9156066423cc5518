/*
 * Singleton that sends events to the Umeng analytics SDK. init sets up MobclickAgent and
 * UMConfigure. The onEvent variants check and trim event names, choose between a plain, labelled
 * or map report, and mirror each report to LogBridge; some also record to AiolosManager when
 * asked. Each SDK call is wrapped in a Runnable passed to AppUtils.execute instead of running
 * inline. beginEvent and endEvent share eventTimers: begin stores a start second, and end reports
 * the elapsed seconds and clears the entry.
 */
package com.jalnoren.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bridge2.LogBridge;
import com.jalnoren.cache.AiolosManager;
import com.jalnoren.util.AgeUtils;
import com.jalnoren.util.AppUtils;
import com.jalnoren.util.DeviceState;
import com.jalnoren.util.AppLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class UmengAnalytics {
    /**
     * Log tag used by beginEvent and endEvent for their AppLog messages.
     */
    private String tag = "Umeng";
    /**
     * Nested map of event id to key to value to start time, stored as epoch seconds in a decimal
     * string. For example, beginEvent("level","stage","3") at second 1000 stores
     * {level={stage={3=1000}}}.
     */
    Map<String, Map<String, Map<String, String>>> eventTimers = new HashMap<>();

    /**
     * INSTANCE is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class InstanceHolder {

        private static final UmengAnalytics INSTANCE = new UmengAnalytics();

    }

    public static synchronized UmengAnalytics getInstance() {//防多线程
        return InstanceHolder.INSTANCE;
    }

    /**
     * Runs in this order: page tracking off, debug flag from App, optional device check off,
     * scenario type, then UMConfigure.init and UmengConfig.init.
     */
    public void init() {
        //不自动发送页面的开始和结束
        MobclickAgent.openActivityDurationTrack(false);
        //设置debug模式
        MobclickAgent.setDebugMode(App.getInstance().debug);
        // Device-model collection is turned off only when DeviceState says to skip the check;
        // otherwise the SDK setting is left alone.
        if (DeviceState.skipDeviceCheck()) {
            //关闭android机型信息收集
            MobclickAgent.setCheckDevice(false);
        }

        // Bundle.getBoolean returns false when IS_UGAME is absent, so an app without that entry
        // takes the normal-app branch.
        if (App.getInstance().metaData.getBoolean("IS_UGAME")) {
            //友盟的UMGameAgent游戏统计
            AppLog.logTest("This is UGame");
            UMGameAgent.init(App.getInstance());
            MobclickAgent.setScenarioType(App.getInstance(), MobclickAgent.EScenarioType.E_UM_GAME);

        } else {
            //普通App
            AppLog.logTest("This is UApp");
            MobclickAgent.setScenarioType(App.getInstance(), MobclickAgent.EScenarioType.E_UM_NORMAL);

        }
        UMConfigure.init(App.getInstance(), UMConfigure.DEVICE_TYPE_PHONE, null);
        UmengConfig.init();
    }

    /**
     * Empty body; calling it does nothing.
     */
    public void onReady() {

    }

    /**
     * Sends the name as given, with none of the empty check or trim used by the other variants,
     * then logs it.
     */
    public void onEvent(String event) {
        reportEvent(App.getInstance(), event);
        LogBridge.logMessages(event);
    }


    /**
     * Reports through onEvent first. When isRecorded is true it also records the untrimmed name in
     * AiolosManager.
     */
    public void onEventRecorded(String event, boolean isRecorded) {
        onEvent(event);

        if (isRecorded) {
            AiolosManager.getInstance().recordEvent(event);
        }

    }

    /**
     * A null or empty event is dropped without a log line. With an empty value the trimmed name is
     * sent as a plain event; otherwise value becomes the label. For example, (" buy ", "gold")
     * reports "buy" with label "gold". The log line keeps the untrimmed name.
     */
    public void onEventWithValue(String event, String value) {
        if (!TextUtils.isEmpty(event)) {
            if (TextUtils.isEmpty(value)) {
                reportEvent(App.getInstance(), event.trim());
                LogBridge.logMessages(event);
            } else {
                reportEventWithLabel(App.getInstance(), event.trim(), value);
                LogBridge.logMessages(event, value);
            }
        }

    }

    /**
     * Branches like onEventWithValue. When isRecorded is true it also records the trimmed name in
     * AiolosManager, adding value as the argument when value is present.
     */
    public void onEventWithValueRecorded(String event, String value, boolean isRecorded) {
        if (!TextUtils.isEmpty(event)) {
            if (TextUtils.isEmpty(value)) {
                reportEvent(App.getInstance(), event.trim());
                if (isRecorded) {
                    AiolosManager.getInstance().recordEvent(event.trim());
                }
                LogBridge.logMessages(event);

            } else {
                reportEventWithLabel(App.getInstance(), event.trim(), value);
                if (isRecorded) {
                    AiolosManager.getInstance().recordEventWithArg(event.trim(), value);
                }
                LogBridge.logMessages(event, value);

            }
        }
    }

    /**
     * event must be non-null because it is trimmed without a check. An empty value sends key as
     * the label; otherwise a one-entry map is sent. For example, ("shop","item","sword") reports
     * {item=sword}.
     */
    public void onEventKeyValue(String event, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            reportEventWithLabel(App.getInstance(), event.trim(), key);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put(key, value);
            reportEventWithMap(App.getInstance(), event.trim(), map);
        }
        LogBridge.logMessages(event, key, value);
    }

    /**
     * Same branching as onEventKeyValue. When isRecorded is true, AiolosManager gets key alone if
     * value is empty, or key and value otherwise.
     */
    public void onEventKeyValueRecorded(String event, String key, String value,
                                        boolean isRecorded) {
        if (TextUtils.isEmpty(value)) {
            reportEventWithLabel(App.getInstance(), event.trim(), key);
            if (isRecorded) {
                AiolosManager.getInstance().recordEventWithArg(event.trim(), key);
            }
        } else {
            Map<String, String> map = new HashMap<>();
            map.put(key, value);
            reportEventWithMap(App.getInstance(), event.trim(), map);
            if (isRecorded) {
                AiolosManager.getInstance().recordEventWithArgs(event.trim(), key, value);
            }
        }
        LogBridge.logMessages(event, key, value);
    }

    /**
     * The map goes to the SDK as passed, and unlike the other variants nothing is logged through
     * LogBridge.
     */
    public void onEventMap(String event, Map map) {
        if (!TextUtils.isEmpty(event)) {
            reportEventWithMap(App.getInstance(), event.trim(), map);
        }

    }

    /**
     * The map key or label comes from AgeUtils.getAgeRange, not from the caller. An empty value
     * sends the age range as the label; otherwise {ageRange: value} is sent. event is neither
     * trimmed nor checked.
     */
    public void onEventWithDefaultKey(String event, String value) {
        if (TextUtils.isEmpty(value)) {
            reportEventWithLabel(App.getInstance(), event, AgeUtils.getAgeRange());
            LogBridge.logMessages(event, AgeUtils.getAgeRange());
        } else {
            Map<String, String> map = new HashMap<>();
            map.put(AgeUtils.getAgeRange(), value);
            reportEventWithMap(App.getInstance(), event, map);
            LogBridge.logMessages(event, value, AgeUtils.getAgeRange());
        }
    }

    /**
     * Only records in AiolosManager and sends nothing to Umeng. It needs a non-empty event and
     * key; value chooses between the one-argument and two-argument record.
     */
    public void recordEventKeyValue(String event, String key, String value) {
        if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(key)) {
            if (TextUtils.isEmpty(value)) {
                AiolosManager.getInstance().recordEventWithArg(event, key);
                LogBridge.logMessages(event, key);
            } else {
                AiolosManager.getInstance().recordEventWithArgs(event, key, value);
                LogBridge.logMessages(event, key, value);
            }
        }
    }

    /**
     * Records key in AiolosManager only, skipping empty keys, and writes no log line.
     */
    public void recordEvent(String key) {
        if (!TextUtils.isEmpty(key)) {
            AiolosManager.getInstance().recordEvent(key);
        }
    }

    /**
     * Needs non-empty eventName, mapKey1 and mapKey2. For example, ("play","mode","easy","")
     * tracks {mode=easy} alone. ("play","mode","easy","win") passes "mode" separately with
     * {easy=win}.
     */
    public void onEventNested(String eventName,
                              String mapKey1, String mapKey2, String mapKey3) {
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(mapKey1) && !TextUtils
                .isEmpty(mapKey2)) {
            Map<String, String> mapKey2Value = new HashMap<>();
            if (TextUtils.isEmpty(mapKey3)) {
                mapKey2Value.put(mapKey1, mapKey2);
                AiolosManager.getInstance().startTrackWithMapOnly(eventName, mapKey2Value);
                LogBridge.logMessages(eventName, mapKey1, mapKey2);
            } else {
                mapKey2Value.put(mapKey2, mapKey3);
                AiolosManager.getInstance().startTrackWithMap(eventName, mapKey1, mapKey2Value);
                LogBridge.logMessages(eventName, mapKey1, mapKey2, mapKey3);
            }
        }
    }

    /**
     * Only an exactly empty value sends a plain event; any other value, null included, takes the
     * map branch as {value: value}. In that branch intValue is sent as the numeric value.
     */
    public void onEventWithIntValue(String event, String value, int intValue) {
        if (!TextUtils.isEmpty(event)) {
            if ("".equals(value)) {
                reportEvent(App.getInstance(), event.trim());
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("value", value);
                reportEventWithValue(App.getInstance(), event.trim(), map, intValue);
            }
        }
    }

    /**
     * Null and empty page names are ignored; onPageEnd follows the same rule.
     */
    public void onPageStart(final String pageName) {
        if (pageName != null && !"".equals(pageName)) {
            reportPageStart(pageName);
        }
    }

    public void onPageEnd(final String pageName) {
        if (pageName != null && !"".equals(pageName)) {
            reportPageEnd(pageName);
        }
    }


    /**
     * The value always contains an underscore, so onEventKeyValue always takes its map branch. For
     * example, prefix "s" and session "42" send {sessionKey: "s_42"}.
     */
    public void onEventSession(String event, String session) {
        UmengAnalytics.getInstance()
                .onEventKeyValue(event, AppUtils.getSessionKey(),
                        AppUtils.getSessionPrefix() + "_" + session);
    }

    /**
     * logInfo and logDebug have empty bodies and ignore their argument.
     */
    public void logInfo(String info) {
    }

    public void logDebug(String info) {
    }

    /**
     * Only writes a test log line; it makes no SDK call.
     */
    public static void killUmeng() {
        AppLog.logTest("Umeng kill");
    }

    /**
     * Each report helper wraps one MobclickAgent call in a Runnable for AppUtils.execute. The
     * Runnable captures the argument references as they were at the call.
     */
    private void reportEvent(Context context, String event) {
        AppUtils.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onEvent(context, event);
                    }
                }
        );
    }

    private void reportEventWithLabel(Context context, String event, String label) {
        AppUtils.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onEvent(context, event, label);
                    }
                }
        );
    }

    private void reportEventWithMap(Context context, String event, Map<String, String> map) {
        AppUtils.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onEvent(context, event, map);
                    }
                }
        );
    }

    /**
     * Unlike the other helpers this one is public. endEvent uses it to send the elapsed seconds as
     * the numeric value.
     */
    public void reportEventWithValue(Context context, String event,
                                     Map<String, String> value, int time) {
        AppUtils.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onEventValue(context, event, value, time);
                    }
                }
        );
    }

    private void reportPageStart(final String pageName) {
        AppUtils.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onPageStart(pageName);
                    }
                }
        );
    }

    private void reportPageEnd(final String pageName) {
        AppUtils.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onPageEnd(pageName);
                    }
                }
        );
    }

    /**
     * 统计开始的事件
     *
     * @param eventId 事件ID
     * @param key     eventId键
     * @param value   eventId键的值
     */
    public void beginEvent(String eventId, String key, String value) {
        // Whole seconds, so any time under one second is lost from the measured duration.
        long seconds = System.currentTimeMillis() / 1000;
        Map<String, Map<String, String>> eventSeconds = eventTimers.get(eventId);
        // Missing levels are created here, and the put calls below store them in eventTimers.
        if (eventSeconds == null) {
            eventSeconds = new HashMap<>();
        }
        Map<String, String> keys = eventSeconds.get(key);
        if (keys == null) {
            keys = new HashMap<>();
        }
        String text = Long.toString(seconds);
        // Beginning again with the same event, key and value replaces the earlier start, so only
        // the latest begin is timed.
        keys.put(value, text);
        eventSeconds.put(key, keys);
        eventTimers.put(eventId, eventSeconds);

        String message = "EventBegin," +
                "eventName:" + eventId + "," +
                "Key:" + key + "," +
                "value:" + value;
        AppLog.logErrorWithTag(tag, message);
        LogBridge.logMessages(message);
    }

    /**
     * 结束统计的事件
     */
    public void endEvent(Context context, String eventId, String key, String value) {
        // Walks eventTimers one level at a time. A missing event, key or value logs the same
        // not-started message and reports nothing.
        Map<String, Map<String, String>> eventSeconds = eventTimers.get(eventId);
        if (eventSeconds == null) {
            // 事件未开始
            String message = "事件未开始，" +
                    "eventName:" + eventId + "," +
                    "Key:" + key + "," +
                    "value:" + value;
            AppLog.logErrorWithTag(tag, message);
            LogBridge.logMessages(message);
        } else {
            Map<String, String> keyTime = eventSeconds.get(key);
            if (keyTime == null) {
                // 事件未开始
                String message = "事件未开始，" +
                        "eventName:" + eventId + "," +
                        "Key:" + key + "," +
                        "value:" + value;
                AppLog.logErrorWithTag(tag, message);
                LogBridge.logMessages(message);
            } else {
                String startTime = keyTime.get(value);
                if (startTime == null) {
                    // 事件未开始
                    String message = "事件未开始，" +
                            "eventName:" + eventId + "," +
                            "Key:" + key + "," +
                            "value:" + value;
                    AppLog.logErrorWithTag(tag, message);
                    LogBridge.logMessages(message);
                } else {
                    // Elapsed whole seconds, cast from long to int. For example, a begin at second
                    // 1000 and an end at second 1065 give 65.
                    int time = (int) (System.currentTimeMillis() / 1000 - Long.valueOf(startTime));
                    Map<String, String> keyValues = new HashMap<>();
                    keyValues.put(key, value);
                    // Reports the duration with the single pair {key: value} as attributes.
                    reportEventWithValue(context, eventId, keyValues, time);

                    String message = "EventEnd," +
                            "eventName:" + eventId + "," +
                            "Key:" + key + "," +
                            "value" + value + "," +
                            "time:" + time;

                    AppLog.logErrorWithTag(tag, message);
                    LogBridge.logMessages(message);

                    // Removes the finished timer, then any map left empty. Until beginEvent runs
                    // again, a repeated endEvent with the same arguments takes the not-started
                    // path.
                    keyTime.remove(value);
                    if (keyTime.isEmpty()) {
                        eventSeconds.remove(key);
                    }
                    if (eventSeconds.isEmpty()){
                        eventTimers.remove(eventId);
                    }
                }
            }
        }
    }
}
