/*
 * Stand-in for the YouTube Android Player API's YouTubeIntents: that API is not served by Maven
 * Central. Only what PluginYouTube calls; it asks the package manager about the YouTube app.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class YouTubeIntents {
    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    public static boolean isYouTubeInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when an activity answers the intent that createChannelIntent builds. */
    public static boolean canResolveChannelIntent(Context context) {
        Intent intent = createChannelIntent(context, "channel");
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Opens the channel page https://www.youtube.com/channel/ID in the YouTube app. */
    public static Intent createChannelIntent(Context context, String channelId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/" + channelId));
        intent.setPackage(YOUTUBE_PACKAGE);
        return intent;
    }
}
