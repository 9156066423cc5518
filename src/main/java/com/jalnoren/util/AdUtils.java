package com.jalnoren.util;

import android.text.TextUtils;

import com.jalnoren.umeng.UmengAnalytics;

/**
 * 推广下载的广告标记
 * <p>
 * A promoted download carries the ad marker it was requested with (the ref of
 * MarketUtils.downloadApp*, kept as the download's tag): "type_name_item", e.g. "8__大全",
 * "16_Puzzle_1" or "900_A028". A missing or empty part reads as 0 or "".
 */
public class AdUtils {

    private static String part(String marker, int index) {
        // split drops trailing empty parts, so "8__" gives one part. "8__大全" gives an empty name
        // and the item "大全".
        String[] parts = TextUtils.isEmpty(marker) ? new String[0] : marker.split("_");
        return index < parts.length ? parts[index] : "";
    }

    public static int adType(String marker) {
        // A type that is missing or not a number reads as 0; "900_A028" gives 900.
        return SafeParser.parseIntOrZero(part(marker, 0));
    }

    /** A marker that names its ad is counted under that ad; others by the fallback keys. */
    public static boolean isAdEnabled(String marker) {
        return !TextUtils.isEmpty(adName(marker));
    }

    public static String adName(String marker) {
        return part(marker, 1);
    }

    public static String adTypeItem(String marker) {
        return part(marker, 2);
    }

    /** The ad's name and the platform it ran on ("1" or another), the marker's item. */
    public static String[] adNamePlatform(String marker) {
        return new String[]{adName(marker), adTypeItem(marker)};
    }

    public static void reportAdStat(String key, String marker) {
        UmengAnalytics.getInstance().onEventWithValue(key, marker);
    }

    /** A special ad (type 31) names its own statistic key as its item. */
    public static void handleAdSpecial(String marker) {
        // The marker's third part is the event key; with no third part the key is "".
        reportAdStat(adTypeItem(marker), marker);
    }
}
