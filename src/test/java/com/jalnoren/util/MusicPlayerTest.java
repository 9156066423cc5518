/*
 * Robolectric test of MusicPlayer playing raw resources on Robolectric's shadow media player and
 * reporting to an AdStateListener. It checks that a sound plays to its end, that asking for the
 * same sound while it plays does not restart it, and that a sound with no media info reports
 * failure.
 */
package com.jalnoren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.jalnoren.R;
import com.jalnoren.ads.AdStateListener;
import com.jalnoren.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Job 19, raw-resource music: a raw sound plays to its end; a sound that cannot load reports it. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    /** Keeps the order of the listener's calls. */
    static class Events implements AdStateListener {
        final StringBuilder log = new StringBuilder();
        /**
         * MusicPlayer reports through AdStateListener, so each callback logs the meaning the test
         * gives it: shown as done, closed as failed, clicked as started, rewarded as released.
         */
        public void onAdShown() { log.append("done "); }
        public void onAdClosed() { log.append("failed "); }
        public void onAdClicked() { log.append("started "); }
        public void onAdRewarded() { log.append("released "); }
    }

    @Test
    public void playsARawSoundToTheEnd() {
        // Registers 300 ms of media for the raw resource's URI so the shadow player can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + App.getInstance().getPackageName() + "/" + R.raw.click), new ShadowMediaPlayer.MediaInfo(300, 0));
        MusicPlayer player = MusicPlayer.getInstance();
        Events events = new Events();
        player.playWithListener(R.raw.click, events);
        assertTrue(player.isPlaying());
        Events again = new Events();
        player.playWithListener(R.raw.click, again); // the same sound playing is not restarted
        assertEquals("failed ", again.log.toString());
        // Advancing the main looper by 400 ms passes the 300 ms end, which fires completion.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(player.isPlaying());

        Events missing = new Events();
        player.playWithListener(R.raw.nowifi, missing); // no media for it: create fails
        // The first listener saw start, completion and release, in that order.
        assertEquals("started done released ", events.log.toString());
        assertEquals("failed ", missing.log.toString());
    }
}
