/*
 * Stand-in for the YouTube Android Player API's YouTubeBaseActivity: that API is not served by
 * Maven Central. BBYouTubeAct only needs it to be an Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty here; the real activity drives its players' lifecycle.
 */
public class YouTubeBaseActivity extends Activity {
}
