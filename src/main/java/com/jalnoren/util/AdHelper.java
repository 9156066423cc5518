package com.jalnoren.util;

import android.view.Gravity;

import com.jalnoren.app.App;

/**
 * Banner settings: the default position and the banner switches that core/AppConfigLoader stores.
 */
public class AdHelper {

    /** Bottom centre, where phones with a small screen always get the banner. */
    public static int defaultBannerPosition = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    /** Type 1 of the in-house banner data is the house's own banner; others are third-party. */
    public static boolean isSelfBannerType(int adType) {
        return adType == 1;
    }

    /** A third-party provider is set ("0" is none); before any fetch the app's default holds. */
    public static boolean isThirdBannerEnabled() {
        String state = PrefsUtils.getString("third_banner_state", App.getInstance().defaultThirdBannerState);
        // An empty stored value counts as no provider, just like "0".
        return !"0".equals(state) && !"".equals(state);
    }

    /** The in-game banner switch. */
    public static boolean isBannerEnabled() {
        // On only when the stored "banner" value is exactly "1"; unset is off.
        return AdSwitch.isOn("banner");
    }
}
