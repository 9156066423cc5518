/*
 * Decides whether the nightly rest period is active and which screen is on top, and gates the
 * timer on the Timer plugin. isNightRestEnabled combines a dismissal flag that lasts for the
 * process, the PC_NightRest setting, and a window test. That test converts the wake, sleep and
 * current times to seconds and compares them. The screen checks compare an activity's fully
 * qualified class name with fixed strings, so subclasses do not match.
 */
package com.jalnoren.core;

import android.app.Activity;

import com.jalnoren.app.App;
import com.jalnoren.bridge2.TimerBridge;
import com.jalnoren.util.DeviceState;
import com.jalnoren.util.SafeParser;
import com.jalnoren.util.SettingHelper;
import com.jalnoren.util.TimeUtils;

/**
 * Checks the nightly rest window and which rest-related screen is showing.
 */
public class NightRestChecker {

    /**
     * Set by dismissRest and never cleared, so night rest stays off for the rest of the process
     * once dismissed.
     */
    private boolean dismissed;

    private static class SingletonHolder {
        private static final NightRestChecker sInstance = new NightRestChecker();
    }

    public static NightRestChecker getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Both tryShowRest and tryShowSleepLock do nothing when the timer is disabled or the Timer
     * plugin is absent. Otherwise this method stops TimerBridge, and tryShowSleepLock starts it.
     */
    public void tryShowRest() {
        if (!shouldSkipRest()) {
            TimerBridge.stop();
        }
    }

    public void tryShowSleepLock() {
        if (!shouldSkipRest()) {
            TimerBridge.start();
        }
    }

    private boolean shouldSkipRest() {
        return DeviceState.isTimerDisabled()
                || !PluginManager.getInstance().hasPlugin("Timer");
    }

    /**
     * Converts "HH:mm" or "HH:mm:ss" to seconds; "00:00" counts as 24:00.
     */
    private long parseTime(String timeStr) {
        // Expects at least two colon-separated parts; with fewer, reading parts[1] throws. For
        // example, "07:30" gives 7*3600 + 30*60 = 27000.
        String[] parts = timeStr.split(":");

        // Only an hour of 00 together with a minute of 00 is moved to 24. So "00:00" gives 86400
        // and "00:00:15" gives 86415, while "00:05" still gives 300.
        if (parts.length >= 2 && parts[0].equals("00") && parts[1].equals("00")) {
            parts[0] = "24";
        }

        long seconds = SafeParser.parseIntOrZero(parts[0]) * 60L * 60L
                + SafeParser.parseIntOrZero(parts[1]) * 60L;

        if (parts.length == 3) {
            seconds += SafeParser.parseIntOrZero(parts[2]);
        }

        return seconds;
    }

    public boolean isNightRestEnabled() {
        // The default is "1", so rest is enabled unless the setting has been stored as something
        // else.
        String enabled = SettingHelper.INSTANCE.getString("PC_NightRest", "1");
        return !dismissed
                && "1".equals(enabled)
                && inNightRestWindow();
    }

    private long currentTimeSeconds() {
        String dateTime = TimeUtils.getCurrentDateTime();
        // Takes everything from index 11 on, so the date-time string must have its HH:mm or
        // HH:mm:ss part starting there.
        return parseTime(dateTime.substring(11));
    }

    /**
     * Determines whether the current time falls within the night rest window.
     *
     * <ol>
     *   <li>If current time &lt;= wakeTime: in rest window (before wake).</li>
     *   <li>If current time &gt;= sleepTime: in rest window (after sleep).</li>
     * </ol>
     */
    private boolean inNightRestWindow() {
        long wakeTime = wakeTimeSeconds();
        long sleepTime = sleepTimeSeconds();
        long now = currentTimeSeconds();
        // The window wraps past midnight, and both ends are inclusive. With the defaults 07:00
        // (25200) and 23:00 (82800): 06:59 gives 25140 and is inside, 12:00 gives 43200 and is
        // outside, 23:30 gives 84600 and is inside.
        return now <= wakeTime || now >= sleepTime;
    }

    private long wakeTimeSeconds() {
        return parseTime(SettingHelper.INSTANCE.getString("PC_WakeTime", "07:00"));
    }

    private long sleepTimeSeconds() {
        return parseTime(SettingHelper.INSTANCE.getString("PC_SleepTime", "23:00"));
    }

    /**
     * Returns true if the current activity is the main screen or the iQiyi video screen.
     */
    public boolean isOnBlockedScreen() {
        Activity activity = App.getInstance().activity;
        return isMainActivity(activity) || isIqiyiActivity(activity);
    }

    /**
     * Uses the top activity rather than App's activity field. Returns false when there is no top
     * activity or when any check throws.
     */
    public boolean isOnRestScreen() {
        boolean rest = false;
        try {
            Activity top = App.getInstance().getTopActivity();
            if (top != null) {
                if (isMainActivity(top)
                        || isIqiyiActivity(top)
                        || isRestActivity(top)) {
                    rest = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rest;
    }

    public boolean isRestActivityShowing() {
        return "com.jalnoren.plugin.rest.activity.RestActivity"
                .equals(App.getInstance().activity.getClass().getName());
    }

    /**
     * A null activity throws inside the try and yields false; isIqiyiActivity and isRestActivity
     * follow the same pattern.
     */
    public boolean isMainActivity(Activity activity) {
        boolean result = false;
        try {
            result = "com.sinyee.jalnoren.Main"
                    .equals(activity.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean isIqiyiActivity(Activity activity) {
        boolean result = false;
        try {
            result = "com.jalnoren.plugin.videool.activity.IqiyiVideoActivity"
                    .equals(activity.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean isRestActivity(Activity activity) {
        boolean result = false;
        try {
            result = "com.jalnoren.plugin.rest.activity.RestActivity"
                    .equals(activity.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void dismissRest() {
        dismissed = true;
    }
}
