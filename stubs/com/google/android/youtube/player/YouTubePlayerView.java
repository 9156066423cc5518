/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView: that API is not served by
 * Maven Central. A FrameLayout whose initialize always succeeds with an InMemoryYouTubePlayer;
 * the view hands out the same player until it is released.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private InMemoryYouTubePlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (player == null || player.isReleased()) {
            player = new InMemoryYouTubePlayer();
        }
        // Called before initialize returns; the real view answers asynchronously.
        listener.onInitializationSuccess(this, player, false);
    }
}
