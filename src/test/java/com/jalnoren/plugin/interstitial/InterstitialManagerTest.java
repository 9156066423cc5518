package com.jalnoren.plugin.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnoren.app.App;
import com.jalnoren.base.BaseActivity;
import com.jalnoren.bridge2.InterstitialBridge;
import com.jalnoren.bridge2.IronSourceBridge;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

/** Job 8: the game's interstitial calls, through the Interstitial plug-in, to the network plug-ins. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {
    /** The manager's event for the network it shows. */
    private static final String SHOWN = "onEvent:93843073FB1C7603363585CFF6C9390B:{";

    public static class GameActivity extends BaseActivity {
        @Override
        protected View createContentView() {
            return new FrameLayout(this);
        }
    }

    private ShadowConnectivityManager connectivity;
    private NetworkInfo online;

    @Before
    public void setUp() throws Exception {
        // The manager is a process-wide singleton, and Robolectric keeps static state between tests.
        Field index = InterstitialManager.class.getDeclaredField("currentIndex");
        index.setAccessible(true);
        // The search goes back to the first network.
        index.setInt(InterstitialManager.getInstance(), 0);
        Field networks = InterstitialManager.class.getDeclaredField("networkNames");
        networks.setAccessible(true);
        // networkNames is static. Setting it to null makes the list be built afresh, for example
        // under a new BIAP_LEVEL.
        networks.set(null, null);
        // Cleared so that shownNetwork sees only this test's event.
        MobclickAgent.RECORDS.clear();
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivity = shadowOf(cm);
        // Kept so that the connection can be restored after an offline start.
        online = cm.getActiveNetworkInfo();
    }

    /** The network the manager reported showing; Umeng events arrive from a background executor. */
    private static String shownNetwork() throws InterruptedException {
        // Polls for up to 100 × 50 ms = 5 seconds.
        for (int i = 0; i < 100; i++) {
            // Iterated under its lock because another thread appends to it.
            synchronized (MobclickAgent.RECORDS) {
                for (String record : MobclickAgent.RECORDS) {
                    if (record.startsWith(SHOWN)) {
                        // The rest of the record prints as "{name=...}"; the text before "=" is
                        // the network.
                        return record.substring(SHOWN.length()).split("=")[0];
                    }
                }
            }
            Thread.sleep(50);
        }
        // null when no network was shown within the 5 seconds.
        return null;
    }

    @Test
    public void showsTheFirstNetworkThatLoaded() throws Exception {
        // Starting the activity starts the networks' loads.
        Robolectric.buildActivity(GameActivity.class).setup();
        InterstitialBridge.showInterstitial();
        assertEquals("IronSource", shownNetwork());
        // The IronSource plug-in also answers the bridge that asks it as a NativeAdProvider.
        assertTrue(IronSourceBridge.isNativeShowing());
    }

    @Test
    public void failedNetworksFallThroughToTheNextOne() throws Exception {
        // Started without a connection: IronSource and Duappsad fail their loads, "Admob" is not
        // registered, and Applovin is initialised and checks its ad five seconds later.
        connectivity.setActiveNetworkInfo(null);
        Robolectric.buildActivity(GameActivity.class).setup();
        // Restored after the start so that the show itself is not stopped by being offline.
        connectivity.setActiveNetworkInfo(online);
        // Runs Applovin's check that falls due five seconds after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        InterstitialBridge.showInterstitial();
        assertEquals("Applovin", shownNetwork());
    }

    @Test
    public void theLastNetworkLoadsAgainAfterItFailed() throws Exception {
        // BIAP_LEVEL 1 leaves IronSource alone in the list; started offline, its load fails.
        App.getInstance().prefs.edit().putInt("BIAP_LEVEL", 1).commit();
        connectivity.setActiveNetworkInfo(null);
        Robolectric.buildActivity(GameActivity.class).setup();
        connectivity.setActiveNetworkInfo(online);
        // The first show finds no ad and loads IronSource again; the second shows it.
        InterstitialBridge.showInterstitial();
        // The second show finds the ad that the first show loaded again.
        InterstitialBridge.showInterstitial();
        assertEquals("IronSource", shownNetwork());
    }

    @Test
    public void offlineShowsNothing() {
        Robolectric.buildActivity(GameActivity.class).setup();
        // Offline only after the start, so loads could have succeeded, yet the show must do
        // nothing.
        connectivity.setActiveNetworkInfo(null);
        InterstitialBridge.showInterstitial();
        assertTrue(ShadowLog.getLogsForTag("Test").stream()
                .noneMatch(log -> log.msg.equals("onInterstitialAdShowSucceeded")));
    }
}
