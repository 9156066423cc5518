package com.jalnoren.util;

/**
 * Channel gates, set per channel build in the manifest's meta-data. A gate that is not set leaves
 * the channel open.
 */
public class ChannelChecker {

    /** Remote switches and ads are on for this channel unless CHANNEL_AD_OFF is set. */
    public static boolean isEnabled() {
        // flag reads a missing key as false, so a build without the key stays enabled.
        return !DeviceState.flag("CHANNEL_AD_OFF");
    }

    /** CHANNEL_RESTRICTED: the channel shows no ad content fetched from third parties. */
    public static boolean isRestricted() {
        return DeviceState.flag("CHANNEL_RESTRICTED");
    }

    /** Third-party ad SDKs are allowed unless CHANNEL_NO_THIRD_AD is set. */
    public static boolean isThirdAdAllowed() {
        // As with the others, a build that omits the key allows them.
        return !DeviceState.flag("CHANNEL_NO_THIRD_AD");
    }
}
