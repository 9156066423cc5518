/*
 * Part of the stand-in for the YouTube Android Player API, which is not served by Maven Central.
 * A plain in-memory player in place of the one the YouTube app provides: it cues a list of video
 * ids, keeps the current index and position, and calls the listeners as a real player would.
 * next(), previous() and endVideo() stand for the player's own controls and a video reaching its
 * end; getCuedIds() and getCurrentIndex() are for inspection.
 */
package com.google.android.youtube.player;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class InMemoryYouTubePlayer implements YouTubePlayer {
    private final List<String> cuedIds = new ArrayList<>();
    private int currentIndex;
    private int positionMillis;
    private long playingSince;
    private boolean playing;
    private boolean started;
    private boolean fullscreen;
    private boolean released;

    private OnFullscreenListener fullscreenListener;
    private PlaylistEventListener playlistListener;
    private PlaybackEventListener playbackListener;
    private PlayerStateChangeListener stateListener;

    @Override
    public void setFullscreenControlFlags(int flags) {
        checkNotReleased();
        // No on-screen controls here.
    }

    @Override
    public void setShowFullscreenButton(boolean show) {
        checkNotReleased();
        // No on-screen controls here.
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        checkNotReleased();
        fullscreenListener = listener;
    }

    @Override
    public void setPlaylistEventListener(PlaylistEventListener listener) {
        checkNotReleased();
        playlistListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        checkNotReleased();
        playbackListener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        checkNotReleased();
        stateListener = listener;
    }

    @Override
    public void cueVideos(List<String> videoIds, int startIndex, int timeMillis) {
        checkNotReleased();
        boolean wasPlaying = playing;
        playing = false;
        cuedIds.clear();
        cuedIds.addAll(videoIds);
        currentIndex = startIndex;
        positionMillis = timeMillis;
        started = false;
        if (wasPlaying && playbackListener != null) {
            playbackListener.onStopped();
        }
        // Listeners are called at once, inside the call, where the real player reports them later.
        loadCurrent();
    }

    @Override
    public void play() {
        checkNotReleased();
        if (playing || cuedIds.isEmpty()) {
            return;
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        if (playbackListener != null) {
            playbackListener.onPlaying();
        }
        startCurrent();
    }

    @Override
    public void pause() {
        checkNotReleased();
        if (!playing) {
            return;
        }
        positionMillis = getCurrentTimeMillis();
        playing = false;
        if (playbackListener != null) {
            playbackListener.onPaused();
        }
    }

    @Override
    public boolean isPlaying() {
        checkNotReleased();
        return playing;
    }

    @Override
    public boolean hasNext() {
        checkNotReleased();
        return currentIndex < cuedIds.size() - 1;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        checkNotReleased();
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }
    }

    @Override
    public int getCurrentTimeMillis() {
        checkNotReleased();
        if (playing) {
            // Time comes from the uptime clock, not a video, and has no upper bound; under
            // Robolectric it moves only when the test advances the clock.
            return positionMillis + (int) (SystemClock.uptimeMillis() - playingSince);
        }
        return positionMillis;
    }

    @Override
    public void release() {
        released = true;
        playing = false;
        fullscreenListener = null;
        playlistListener = null;
        playbackListener = null;
        stateListener = null;
    }

    /** Moves to the next video in the list, as the player's next button does. */
    public void next() {
        checkNotReleased();
        if (hasNext()) {
            moveTo(currentIndex + 1);
            if (playlistListener != null) {
                playlistListener.onNext();
            }
            loadCurrent();
            startCurrent();
        }
    }

    /** Moves to the previous video in the list, as the player's previous button does. */
    public void previous() {
        checkNotReleased();
        if (currentIndex > 0) {
            moveTo(currentIndex - 1);
            if (playlistListener != null) {
                playlistListener.onPrevious();
            }
            loadCurrent();
            startCurrent();
        }
    }

    /**
     * The playing video reaches its end: the player goes on to the next one by itself, or stops
     * at the end of the list.
     */
    public void endVideo() {
        checkNotReleased();
        if (!playing) {
            return;
        }
        boolean more = hasNext();
        if (!more) {
            positionMillis = getCurrentTimeMillis();
            playing = false;
        }
        if (stateListener != null) {
            stateListener.onVideoEnded();
        }
        if (more) {
            next();
        } else if (playlistListener != null) {
            playlistListener.onPlaylistEnded();
        }
    }

    /** The ids of the list cued last. */
    public List<String> getCuedIds() {
        return new ArrayList<>(cuedIds);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    boolean isReleased() {
        return released;
    }

    private void moveTo(int index) {
        currentIndex = index;
        positionMillis = 0;
        playingSince = SystemClock.uptimeMillis();
        started = false;
    }

    private void loadCurrent() {
        if (stateListener != null && currentIndex >= 0 && currentIndex < cuedIds.size()) {
            stateListener.onLoading();
            stateListener.onLoaded(cuedIds.get(currentIndex));
        }
    }

    private void startCurrent() {
        if (playing && !started) {
            started = true;
            if (stateListener != null) {
                stateListener.onVideoStarted();
            }
        }
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }
}
