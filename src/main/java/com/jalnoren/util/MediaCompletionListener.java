/*
 * Cleans up a player when playback ends: a non-looping player is stopped, released and its id
 * removed from SoundManager.players, while a looping one is left untouched.
 */
package com.jalnoren.util;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    private int playerId;

    public MediaCompletionListener(int playerId) {
        this.playerId = playerId;
    }

    @Override
    public void onCompletion(MediaPlayer tempPlayer) {
        try {
            if (!tempPlayer.isLooping()) {
                tempPlayer.stop();
                tempPlayer.release();
                SoundManager.players.remove(Integer.valueOf(this.playerId));
            }
        } catch (Exception ex) {
            AppLog.logError("BBMediaPlayer onCompletion error");
        }
    }
}
