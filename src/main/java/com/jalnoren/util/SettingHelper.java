package com.jalnoren.util;

/**
 * The parental settings (PC_NightRest, PC_WakeTime, PC_SleepTime, ...), kept in the app's prefs.
 */
public enum SettingHelper {
    INSTANCE;

    /** The setting under key, or def when it was never set. */
    public String getString(String key, String def) {
        // Values come back as the stored text; any parsing is left to the caller.
        return PrefsUtils.getString(key, def);
    }
}
