/*
 * MediaPlayer that also carries a numeric id, its source path and two flags the game sets itself.
 */
package com.jalnoren.util;

import android.media.MediaPlayer;

/**
 * Media播放
 */
class TrackedPlayer extends MediaPlayer {
    /**
     * Set by the caller; the class never assigns an id on its own.
     */
    private int playerId;
    private String path;
    /**
     * Kept apart from MediaPlayer's own looping state: setLoopEnabled only stores this flag and
     * does not call setLooping.
     */
    private boolean looping;
    /** Paused by the game itself, so pausing and resuming the app leave it alone. */
    private boolean manuallyPaused;

    public void setPlayerId(int id) {
        this.playerId = id;
    }

    public int getPlayerId() {
        return this.playerId;
    }

    public void setPath(String str) {
        this.path = str;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isLoopEnabled() {
        return this.looping;
    }

    public void setLoopEnabled(boolean looping) {
        this.looping = looping;
    }

    public boolean isManuallyPaused() {
        return manuallyPaused;
    }

    public void setManuallyPaused(boolean manuallyPaused) {
        this.manuallyPaused = manuallyPaused;
    }
}
