package com.jalnoren.util;

import android.media.MediaPlayer;

import com.jalnoren.ads.AdStateListener;
import com.jalnoren.app.App;

/**
 * 音频播放工具
 */
public class MusicPlayer {

    private static class InstanceHolder {
        private static final MusicPlayer instance = new MusicPlayer();
    }

    private MusicPlayer() {
    }

    public static MusicPlayer getInstance() {
        return InstanceHolder.instance;
    }

    private MediaPlayer player;
    private AdStateListener completionListener;
    private int currentResId;

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }


    public void play(int resId) {
        playWithListener(resId, null);
    }

    public void playWithListener(final int resId, final AdStateListener completionListener) {
        try {
            // The same resource that is already playing is not restarted, and a new listener is
            // told at once that its play is over; any other call releases the current player first.
            if (currentResId != resId || !isPlaying()) {
                // release fires onAdRewarded on the previous listener before the new one is
                // stored.
                release();
                this.completionListener = completionListener;
                currentResId = resId;
                // create returns null on failure, and the start call then throws into the catch
                // below.
                player = MediaPlayer.create(App.getInstance(), resId);

                player.start();

                if (completionListener != null) {
                    // 开始播放
                    completionListener.onAdClicked();

                    // 播放完成
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            completionListener.onAdShown();
                        }
                    });
                }
            } else if (completionListener != null && completionListener != this.completionListener) {
                completionListener.onAdClosed();
            }
        } catch (Exception e) {
            AppLog.logException(e);
            // The failed play's listener is dropped, so a later release does not report it.
            this.completionListener = null;
            if (null != completionListener) {
                // Uses the parameter, so the new caller is told even if it was never stored.
                completionListener.onAdClosed();
            }
        }
    }

    /**
     * 释放播放器
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Every release, whether explicit or caused by a new play, reports onAdRewarded once and
        // then drops the listener.
        if(completionListener != null){
            completionListener.onAdRewarded();
            completionListener = null;
        }

    }

}
