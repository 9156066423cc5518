/*
 * Prepared callback that does nothing when a player becomes ready.
 */
package com.jalnoren.util;

import android.media.MediaPlayer;

/**
 * 播放预处理监听
 */
class PreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public void onPrepared(MediaPlayer mp) {
    }
}
