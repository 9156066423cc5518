/*
 * Tests the UmengAnalytics facade against a MobclickAgent that records each call as a string in
 * RECORDS. The test-only Log plug-in is installed in setUp to capture logged lines and removed in
 * tearDown, so later tests see the main manifest's plug-ins again. The first test checks which
 * init calls are made and in what order for the game and normal cases. The second test checks that
 * recorded events reach the log, the Aiolos event cache and Umeng.
 */
package com.jalnoren.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnoren.app.App;
import com.jalnoren.cache.AiolosManager;
import com.jalnoren.plugin.log.PluginLog;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Job 10: the Umeng facade, whose recorded events also reach Aiolos (job 9). */
@RunWith(RobolectricTestRunner.class)
public class UmengAnalyticsTest {
    private PluginLog log;

    @Before
    public void setUp() throws Exception {
        MobclickAgent.RECORDS.clear();
        log = PluginLog.install();
    }

    @After
    public void tearDown() throws Exception {
        PluginLog.uninstall();
    }

    @Test
    public void initPicksTheGameOrNormalScenario() {
        UmengAnalytics.getInstance().init();
        // This is the live RECORDS list, not a copy, so its checks must run before the clear
        // below.
        List<String> game = MobclickAgent.RECORDS;
        assertTrue(game.contains("UMGameAgent.init"));
        int scenario = game.indexOf("setScenarioType:E_UM_GAME");
        // indexOf returns -1 for a missing entry, so this fails if either the scenario record or
        // the UMConfigure.init record is absent, and otherwise requires the scenario to come
        // first.
        assertTrue(scenario >= 0 && scenario < game.indexOf("UMConfigure.init:1"));

        MobclickAgent.RECORDS.clear();
        // Switching IS_UGAME to false selects the normal scenario and skips UMGameAgent.init.
        App.getInstance().metaData.putBoolean("IS_UGAME", false);
        UmengAnalytics.getInstance().init();
        assertFalse(MobclickAgent.RECORDS.contains("UMGameAgent.init"));
        assertTrue(MobclickAgent.RECORDS.contains("setScenarioType:E_UM_NORMAL"));
    }

    @Test
    public void recordedEventsAlsoReachAiolos() throws Exception {
        App app = App.getInstance();
        UmengAnalytics umeng = UmengAnalytics.getInstance();
        umeng.onEventRecorded("lesson_done", true);
        umeng.onEventRecorded("menu_open", false);
        // The padded name is logged untouched, but Aiolos stores it as "quiz" and Umeng receives
        // "onEvent:quiz:3".
        umeng.onEventWithValueRecorded(" quiz ", "3", true);
        umeng.onEventWithValueRecorded("", "4", true);

        // Each event is logged once, as the game passed it; the empty one is dropped.
        assertEquals(Arrays.asList("lesson_done", "menu_open", " quiz ,3"), log.lines);

        // flush writes the queued events into event.cache in the files directory, which is read
        // back below.
        AiolosManager.getInstance().flush();
        String cache = new String(Files.readAllBytes(new File(app.getFilesDir(), "event.cache").toPath()));
        assertTrue(cache, cache.contains("\"eid\":\"lesson_done\""));
        assertTrue(cache, cache.contains("\"eid\":\"quiz\",") && cache.contains("\"ea2\":\"3\""));
        // menu_open was recorded with false and is absent from the cache, although it still
        // reaches the log and Umeng.
        assertFalse(cache, cache.contains("menu_open"));

        // Umeng gets all three, from a background pool.
        List<String> sent = Arrays.asList("onEvent:lesson_done", "onEvent:menu_open", "onEvent:quiz:3");
        // Polls every 20 ms for up to 5 s, because the Umeng calls arrive from another thread.
        long end = System.currentTimeMillis() + 5000;
        while (!MobclickAgent.RECORDS.containsAll(sent) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(MobclickAgent.RECORDS.toString(), MobclickAgent.RECORDS.containsAll(sent));
    }
}
