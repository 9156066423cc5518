/*
 * Checks that ShareKeyLoader fetches its keys from ApiServer when the app starts, and that a fetch
 * without an app key leaves the keys it already has. The server starts once per class. Each test
 * first waits in awaitStart for wxAppId to be filled by that start's fetch, and forgetKeys clears
 * the field afterwards so the next wait has something to see. HostShare counts release calls,
 * which mark the end of a fetch in the second test.
 */
package com.jalnoren.core;

import static org.junit.Assert.assertEquals;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bridge.api.ShareService;
import com.jalnoren.listeners.ShareListener;
import com.jalnoren.server.ApiServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareKeyLoaderTest {

    /** The host app's share module, released once the keys are known or have failed. */
    public static class HostShare extends BasePlugin implements ShareService {
        /**
         * volatile so that a count written on another thread is seen by the waiting condition.
         */
        volatile int released;
        public boolean isPlatformInstalled(int platform) { return false; }
        public void shareUrl(String url, String title, String content, String platform, int flag, ShareListener listener) {}
        public void shareText(int flag, String url, String title, String content, String platform) {}
        public void shareImages(int[] platforms, String title, String description, String imageRes, String imagePath, ShareListener listener) {}
        public void release() { released++; }
    }

    /** Up before each test's App starts, so that the start's request reaches it. */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        // Cleared so that awaitStart can tell when the start's fetch has filled it.
        ShareKeyLoader.getInstance().wxAppId = null;
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void awaitStart() throws Exception {
        // Blocks until the fetch made at this test's start has filled wxAppId.
        ApiServer.idleUntil(() -> ShareKeyLoader.getInstance().wxAppId != null);
    }

    @After
    public void forgetKeys() {
        // Without this, the next test's wait would pass at once on the previous value.
        ShareKeyLoader.getInstance().wxAppId = null;
    }

    @Test
    public void startFetchesTheKeys() {
        ShareKeyLoader loader = ShareKeyLoader.getInstance();
        // The server's keys for this app.
        assertEquals("wx7d3e51a0c2b94f68", loader.wxAppId);
        assertEquals("9050641283706158", loader.gdtNativeSecret);
    }

    @Test
    public void unknownAppLeavesTheKeys() throws Exception {
        HostShare share = new HostShare();
        // Registered under the share plugin's name, so the loader's release call reaches this
        // host.
        PluginManager.getInstance().getPlugins().put("UmengShare", share);
        ShareKeyLoader loader = ShareKeyLoader.getInstance();
        loader.wxAppId = "kept";
        // With no app key, the fetch gets nothing to apply, so the value set above must survive.
        App.getInstance().appKey = null;
        loader.fetchKey();
        // Waits until the fetch has ended and released the share module exactly once.
        ApiServer.idleUntil(() -> share.released == 1);
        assertEquals("kept", loader.wxAppId);
    }
}
