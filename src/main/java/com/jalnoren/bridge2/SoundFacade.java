/*
 * Static wrappers over the "Sound" module's SoundPlayer, looked up by name on every call.
 * playSound returns the id that the per-sound methods take. When the module is absent, playSound
 * returns 0, durations read 0, per-sound and global commands do nothing and isSoundPlaying is
 * false.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.SoundPlayer;

/**
 * Sound 模块
 */
public class SoundFacade extends BridgeBase {
    public static int playSound(String soundPath, boolean loop) {
        SoundPlayer sound = findService("Sound");
        // 0 is returned as the id when no sound module exists, and later per-sound calls with it
        // are skipped while the module stays absent.
        return sound == null ? 0 : sound.playSound(soundPath, loop);
    }
    public static float getSoundDuration(String soundPath) {
        SoundPlayer sound = findService("Sound");
        return sound == null ? 0.0f : sound.getSoundDuration(soundPath);
    }

    public static void pauseSound(int soundId) {
        SoundPlayer sound = findService("Sound");
        if (sound != null) {
            sound.pauseSound(soundId);
        }
    }

    public static void resumeSound(int soundId) {
        SoundPlayer sound = findService("Sound");
        if (sound != null) {
            sound.resumeSound(soundId);
        }
    }

    public static void stopSound(int soundId) {
        SoundPlayer sound = findService("Sound");
        if (sound != null) {
            sound.stopSound(soundId);
        }
    }

    public static void pauseAllSound() {
        SoundPlayer sound = findService("Sound");
        if (sound != null) {
            sound.pauseAllSound();
        }
    }

    public static void resumeAllSound() {
        SoundPlayer sound = findService("Sound");
        if (sound != null) {
            sound.resumeAllSound();
        }
    }

    public static void stopAllSound() {
        SoundPlayer sound = findService("Sound");
        if (sound != null) {
            sound.stopAllSound();
        }
    }

    /**
     * Volume is passed through unchanged; this class applies no range check.
     */
    public static void changeAudioVolume(int soundId, float volume) {
        SoundPlayer sound = findService("Sound");
        if (sound != null) {
            sound.changeAudioVolume(soundId, volume);
        }
    }

    public static boolean isSoundPlaying(int soundId) {
        SoundPlayer sound = findService("Sound");
        // Delegates to the service's londSoundIsPlaying; false when the module is absent.
        return sound != null && sound.londSoundIsPlaying(soundId);
    }
}
