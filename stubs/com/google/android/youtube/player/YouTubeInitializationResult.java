/*
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult: that API is not
 * served by Maven Central. BBYouTubeAct only receives it; the stand-in player always initialises,
 * so no results are listed.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
