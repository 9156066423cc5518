/*
 * Contract for player control: play, seek, volume, position, state checks and release.
 */
package com.jalnoren.bridge.api;

public interface PlaybackController {
    void play();
    void seekTo(int progress);
    boolean isPlaying();
    boolean isPaused();
    boolean isReady();
    int getPosition();
    void setVolume(int progress);
    void release();
}
