/*
 * Robolectric test that the game's sound calls in SoundFacade reach SoundManager. It checks that
 * ids are handed out, that sounds pause, resume and stop one at a time or all at once, and that a
 * file's duration is reported. setUp copies a WAV to external storage and gives Robolectric's
 * media player the clip length read from the WAV header, because the shadow player decodes
 * nothing. It then initialises SoundManager with a started activity.
 */
package com.jalnoren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.jalnoren.bridge2.SoundFacade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Job 19: the game's "Sound" service calls, through SoundFacade, to SoundManager. */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
    /**
     * Absolute path of the WAV copy; the sound calls take sounds by this path.
     */
    private String path;

    @Before
    public void setUp() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "tone.wav");
        file.getParentFile().mkdirs();
        // Read from the source tree: the build filters the copy on the class path as text.
        Files.copy(new File("src/test/resources/tone.wav").toPath(), file.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        path = file.getAbsolutePath();
        // Robolectric's player decodes nothing: it learns the length from the WAV header here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(path))
                ? new ShadowMediaPlayer.MediaInfo(wavMillis(file), 0) : null);
        // The singleton is initialised with a resumed activity before each test.
        SoundManager.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static int wavMillis(File file) {
        try {
            ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            // In the canonical 44-byte header the data size sits at byte 40 and the byte rate at
            // byte 28, so millis is size times 1000 over rate, computed in long to avoid overflow;
            // for example 26,460 bytes at 88,200 bytes a second give 300.
            return (int) (wav.getInt(40) * 1000L / wav.getInt(28));
        } catch (Exception e) {
            // The exception is wrapped as unchecked because the media-info provider lambda that
            // calls this cannot throw a checked one.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void soundsPlayByIdAndReportTheirDuration() {
        int first = SoundFacade.playSound(path, false);
        int second = SoundFacade.playSound(path, true);
        assertTrue(first > 0);
        // Ids are positive and count up by one per sound, whether the sound loops or not.
        assertEquals(first + 1, second);
        assertTrue(SoundFacade.isSoundPlaying(first));

        SoundFacade.pauseSound(first);
        assertFalse(SoundFacade.isSoundPlaying(first));
        SoundFacade.resumeSound(first);
        assertTrue(SoundFacade.isSoundPlaying(first));

        // A stopped id is gone, and a new sound does not take the id of one still playing.
        SoundFacade.stopSound(first);
        assertFalse(SoundFacade.isSoundPlaying(first));
        int third = SoundFacade.playSound(path, false);
        // third follows second, so stopping first did not free its id for reuse.
        assertEquals(second + 1, third);
        assertTrue(SoundFacade.isSoundPlaying(second));

        SoundFacade.pauseAllSound();
        assertFalse(SoundFacade.isSoundPlaying(second));
        SoundFacade.resumeAllSound();
        // resumeAllSound brings back the sounds that pauseAllSound paused.
        assertTrue(SoundFacade.isSoundPlaying(third));
        SoundFacade.stopAllSound();
        assertFalse(SoundFacade.isSoundPlaying(third));

        // The duration comes from the media info set up above, so 300 is what wavMillis reads from
        // the tone file.
        assertEquals(300f, SoundFacade.getSoundDuration(path), 0f);
    }
}
