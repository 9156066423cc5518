/*
 * Contract behind SoundFacade. playSound returns an int id, which the per-sound pause, resume,
 * stop, volume and playing checks then take. There are also pause, resume and stop calls for all
 * sounds.
 */
package com.jalnoren.bridge.api;

/**
 * Sound 模块
 */
public interface SoundPlayer {
    void pauseAllSound();
    void resumeAllSound();
    void stopAllSound();
    int playSound(String path, boolean loop);
    void pauseSound(int soundId);
    void resumeSound(int soundId);
    void stopSound(int soundId);
    void changeAudioVolume(int soundId, float volume);
    boolean londSoundIsPlaying(int soundId);
    float getSoundDuration(String path);
}
