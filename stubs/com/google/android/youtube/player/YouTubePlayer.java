/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer: that API is not served by Maven
 * Central. Only the methods and nested types that BBYouTubeAct and YouTubePlayAct use;
 * InMemoryYouTubePlayer implements it.
 */
package com.google.android.youtube.player;

import java.util.List;

public interface YouTubePlayer {

    void setFullscreenControlFlags(int flags);

    void setShowFullscreenButton(boolean show);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlaylistEventListener(PlaylistEventListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void cueVideos(List<String> videoIds, int startIndex, int timeMillis);

    void play();

    void pause();

    boolean isPlaying();

    boolean hasNext();

    void setFullscreen(boolean fullscreen);

    int getCurrentTimeMillis();

    void release();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaylistEventListener {
        void onPrevious();

        void onNext();

        void onPlaylistEnded();
    }

    /** The in-memory player reports no errors, so no reasons are listed. */
    enum ErrorReason {
    }
}
