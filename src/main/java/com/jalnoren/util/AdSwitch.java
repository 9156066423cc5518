package com.jalnoren.util;

/**
 * The self-ad switches that core/AppConfigLoader stores from the server ("1" is on).
 */
public class AdSwitch {

    public static boolean isStartupEnabled() {
        return isOn("startup_state");
    }

    public static boolean isWelcomeEnabled() {
        return isOn("welcome_re_state");
    }

    public static boolean isLogoEnabled() {
        return isOn("ad_wall_state");
    }

    static boolean isOn(String key) {
        // Unset or any value other than "1", "true" included, reads as off.
        return "1".equals(PrefsUtils.getString(key, ""));
    }
}
