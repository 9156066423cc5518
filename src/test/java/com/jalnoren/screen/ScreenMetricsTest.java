package com.jalnoren.screen;

import static org.junit.Assert.assertEquals;

import com.jalnoren.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 21: screen metrics and the game's draw area for two screen sizes. */
@RunWith(RobolectricTestRunner.class)
public class ScreenMetricsTest {

    private static ScreenMetrics metrics(String qualifiers) {
        // Must run before the metrics are built, which read the configuration then.
        RuntimeEnvironment.setQualifiers(qualifiers);
        return new ScreenMetrics(App.getInstance());
    }

    @Test
    public void metricsAndLayoutForTwoScreens() {
        ScreenMetrics tall = metrics("w1080dp-h2400dp-port-mdpi");
        assertEquals(1080, tall.getScreenWidth());
        assertEquals(2400, tall.getScreenHeight());
        // Scale is the short side over 1080: 1080 / 1080 = 1; in landscape, 720 / 1080 = 0.6667.
        assertEquals(1f, tall.getScale(), 0.0001f);
        // (long side − 1920 × scale) / 2 = (2400 − 1920) / 2 = 240; in landscape, (1280 − 1280) /
        // 2 = 0.
        assertEquals(240, tall.getLetterboxY());
        assertEquals(240, tall.getOffsetXValue());
        // The manifest's design, 960*540, is narrower than this screen: drawn 1920 wide, centred.
        ScreenLayout centred = new ScreenLayout(tall, false, false);
        assertEquals(1920, centred.getDrawWidth());
        assertEquals(1080, centred.getDrawHeight());
        // (2400 − 1920) / 2 = 240 on each side.
        assertEquals(240, centred.getOffsetX());

        // Landscape: the sides are swapped so that the height is the long side.
        ScreenMetrics small = metrics("w1280dp-h720dp-land-mdpi");
        assertEquals(720, small.getScreenWidth());
        assertEquals(1280, small.getScreenHeight());
        assertEquals(0.6667f, small.getScale(), 0.0001f);
        assertEquals(0, small.getLetterboxY());
        // A design of the screen's own ratio fills it, as wide as the long side.
        App.getInstance().metaData.putString("SCREEN_RESOLUTION", "1920*1080");
        ScreenLayout full = new ScreenLayout(small, false, false);
        assertEquals(1280, full.getDrawWidth());
        assertEquals(720, full.getDrawHeight());
        App.getInstance().metaData.putString("SCREEN_RESOLUTION", "2400*1080");
        ScreenLayout wider = new ScreenLayout(small, false, false);
        // A 20:9 design on a 16:9 screen is held to the long side: 1280 wide, 1280 × 1080 / 2400 =
        // 576 high.
        assertEquals(1280, wider.getDrawWidth());
        assertEquals(576, wider.getDrawHeight());
        // (720 − 576) / 2 = 72 above and below.
        assertEquals(72, wider.getOffsetY());
    }
}
