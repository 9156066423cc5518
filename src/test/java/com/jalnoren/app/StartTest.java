/*
 * Runs the app's start under Robolectric. It checks that App holds its channel code and app key,
 * and that setting up GameActivity makes it both the current and the top activity. It also checks
 * that the plug-in manager holds the listed plug-ins and that the adapter registry resolves
 * "YouTube" but not "Record". Last, a result delivered to the game must reach the YouTube plug-in,
 * which reports it to the native side through CallNative.
 */
package com.jalnoren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalnoren.bbmodule.system.jni.CallNative;
import com.jalnoren.core.PluginManager;
import com.jalnoren.example.GameActivity;
import com.jalnoren.plugin.youtube.PluginYouTube;
import com.jalnoren.util.AdapterRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appReadsManifestCreatesPluginsAndPassesThemTheGameActivity() {
        App app = App.getInstance();
        assertEquals("A005", app.channelCode);
        // The app key is expected to equal the package name.
        assertEquals(app.getPackageName(), app.appKey);

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertSame(game, app.activity);
        assertSame(game, app.getTopActivity());
        assertEquals(1, app.startedActivityCount);
        // containsAll is used, so further plug-ins may also be registered.
        assertTrue(PluginManager.getInstance().getPlugins().keySet().containsAll(Arrays.asList(
                "YouTube", "GoogleAnalytics", "Interstitial", "IronSource", "Duappsad", "Applovin", "GoogleAd")));
        assertTrue(AdapterRegistry.INSTANCE.find("YouTube") instanceof PluginYouTube);
        assertNull(AdapterRegistry.INSTANCE.find("Record"));

        // An activity result of the game reaches the YouTube plug-in, which tells the game.
        Intent play = new Intent();
        game.startActivityForResult(play, 8408);
        // CALLS is cleared just before the result is delivered, so calls made during setup and
        // startActivityForResult are not counted and the list must hold exactly one entry.
        CallNative.CALLS.clear();
        shadowOf(game).receiveResult(play, Activity.RESULT_OK, null);
        // The trailing -1 is the value of Activity.RESULT_OK, passed through unchanged.
        assertEquals(Arrays.asList("PLAY_YOUTUBE_CALLBACK:GLOBAL_PLAY_YOUTUBE_OK:-1"), CallNative.CALLS);
    }
}
