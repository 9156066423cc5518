/*
 * Robolectric tests of MarketUtils.launchMarketByChannel. They check which store app and URI open
 * for App.channelCode, depending on whether that channel's market app is installed, and they check
 * a call from a non-main thread in online mode. Store apps are marked installed through the shadow
 * package manager. opened() idles the main looper before it reads the next started activity,
 * because the launch is posted there.
 */
package com.jalnoren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.jalnoren.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 18: the store page a market link opens, by channel. */
@RunWith(RobolectricTestRunner.class)
public class MarketUtilsTest {

    /**
     * Returns null when no activity was started.
     */
    private static Intent opened() {
        ShadowLooper.idleMainLooper();
        return shadowOf(App.getInstance()).getNextStartedActivity();
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(App.getInstance().getPackageManager()).installPackage(info);
    }

    @Test
    public void storePageByChannel() {
        App app = App.getInstance();
        install("com.android.vending");
        app.channelCode = "A005";
        // The spaces around the package name are trimmed before it goes into the URI.
        MarketUtils.launchMarketByChannel(" com.kids.game ");
        Intent play = opened();
        assertEquals("com.android.vending", play.getPackage());
        // The referrer is one URL-encoded parameter holding utm_source 其他, utm_medium set to the
        // channel code, and empty utm_campaign and utm_term.
        assertEquals("market://details?id=com.kids.game&referrer=utm_source%3D其他%26utm_medium%3DA005"
                + "%26utm_campaign%3D%26utm_term%3D", play.getDataString());

        app.channelCode = "A022";
        MarketUtils.launchMarketByChannel("com.kids.game");
        assertEquals("http://apps.samsung.com/appquery/appDetail.as?appId=com.kids.game", opened().getDataString());
    }

    @Test
    public void missingMarketOrUnknownChannelOpensTheDetailPage() {
        App app = App.getInstance();
        // No market app is installed for A016 yet, so the plain details URI opens with no package
        // set.
        app.channelCode = "A016";
        MarketUtils.launchMarketByChannel("com.kids.game");
        Intent detail = opened();
        assertNull(detail.getPackage());
        assertEquals("market://details?id=com.kids.game", detail.getDataString());

        install("com.oppo.market");
        MarketUtils.launchMarketByChannel("com.kids.game");
        assertEquals("com.oppo.market", opened().getPackage());

        app.channelCode = "A999";
        MarketUtils.launchMarketByChannel("com.kids.game");
        detail = opened();
        assertNull(detail.getPackage());
        assertEquals("market://details?id=com.kids.game", detail.getDataString());
    }

    @Test
    public void onlineDetailPageWithNoMarketAppIsNoCrash() throws Exception {
        App app = App.getInstance();
        app.metaData.putBoolean("ONLINE_MODE", true);
        app.channelCode = "A999";
        // checkActivities makes starting an activity that nothing resolves throw, so this test
        // passes only if the launch copes with that.
        shadowOf(app).checkActivities(true);
        // The game's thread asks; the page is opened on the main thread.
        Thread game = new Thread(() -> MarketUtils.launchMarketByChannel("com.kids.game"));
        game.start();
        // join makes sure the request has been posted before opened() idles the main looper.
        game.join();
        assertNull(opened());
    }
}
