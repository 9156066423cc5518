package com.jalnoren.plugin.googleanalytics;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.jalnoren.app.App;
import com.jalnoren.bridge2.GoogleAnalyticsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Job 11: the game's Google Analytics calls, as hits on the tracker of remote key A8. */
@RunWith(RobolectricTestRunner.class)
public class PluginGoogleAnalyticsTest {

    @Test
    public void screensAndEventsBecomeHits() {
        GoogleAnalyticsBridge.setScreenName("Home");
        List<Tracker> trackers = GoogleAnalytics.getInstance(App.getInstance()).getTrackers();
        // The last tracker, because earlier tests in the same process may have created others.
        Tracker tracker = trackers.get(trackers.size() - 1);
        // The manifest keeps A8 with its last two characters swapped.
        assertEquals("UA-00000000-01", tracker.getTrackingId());

        // An empty screen name sends no hit and keeps "Home" as the current screen.
        GoogleAnalyticsBridge.setScreenName("");
        // Sent with an empty action, which arrives as "11111" with no label.
        GoogleAnalyticsBridge.sendEvent("video", "");
        GoogleAnalyticsBridge.sendEventWithValue("video", "play", "song3");

        // The last three hits: an empty screen name sends none. The plug-in lives for the process.
        List<Map<String, String>> hits = tracker.getHits();
        // Only the last three hits, because earlier hits from this process stay on the tracker.
        hits = hits.subList(hits.size() - 3, hits.size());
        assertEquals("screenview", hits.get(0).get("&t"));
        assertEquals("Home", hits.get(0).get("&cd"));
        assertEquals("11111", hits.get(1).get("&ea"));
        assertEquals(null, hits.get(1).get("&el"));
        assertEquals("video", hits.get(2).get("&ec"));
        assertEquals("play", hits.get(2).get("&ea"));
        assertEquals("song3", hits.get(2).get("&el"));
        // The screen name set earlier is still attached to later events.
        assertEquals("Home", hits.get(2).get("&cd"));
    }
}
