package com.jalnoren.core;

import static org.junit.Assert.assertEquals;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bridge.api.ShareService;
import com.jalnoren.listeners.ShareListener;
import com.jalnoren.testserver.HandshakeServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class ShareKeyLoaderTest {

    /** The host app's share module, released once the keys are known or have failed. */
    public static class HostShare extends BasePlugin implements ShareService {
        volatile int released;
        public boolean isPlatformInstalled(int platform) { return false; }
        public void shareUrl(String url, String title, String content, String platform, int flag, ShareListener listener) {}
        public void shareText(int flag, String url, String title, String content, String platform) {}
        public void shareImages(int[] platforms, String title, String description, String imageRes, String imagePath, ShareListener listener) {}
        public void release() { released++; }
    }

    /** Up before each test's App starts, so that the start's request reaches it. */
    private static HandshakeServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Keys are kept per app; a request without an app key gets no content.
        server = new HandshakeServer().route("/api.php/v4/get_share_sdk", (form, request) -> {
            String app = form.get("app_key");
            if (app == null) {
                return new MockResponse().setResponseCode(204);
            }
            return HandshakeServer.json("{\"status\":\"" + ("2".equals(form.get("platform")) ? 1 : 0)
                    + "\",\"data\":[{\"wxAppId\":\"wx." + app + "\",\"gdtNativeSecret\":\"gdt." + app + "\"}]}");
        }).start();
        ShareKeyLoader.getInstance().wxAppId = null;
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void awaitStart() throws Exception {
        HandshakeServer.idleUntil(() -> ShareKeyLoader.getInstance().wxAppId != null);
    }

    @After
    public void forgetKeys() {
        ShareKeyLoader.getInstance().wxAppId = null;
    }

    @Test
    public void startFetchesTheKeys() {
        ShareKeyLoader loader = ShareKeyLoader.getInstance();
        assertEquals("wx." + App.getInstance().appKey, loader.wxAppId);
        assertEquals("gdt." + App.getInstance().appKey, loader.gdtNativeSecret);
    }

    @Test
    public void nullBodyLeavesTheKeys() throws Exception {
        HostShare share = new HostShare();
        PluginManager.getInstance().getPlugins().put("UmengShare", share);
        ShareKeyLoader loader = ShareKeyLoader.getInstance();
        loader.wxAppId = "kept";
        App.getInstance().appKey = null;
        loader.fetchKey();
        HandshakeServer.idleUntil(() -> share.released == 1);
        assertEquals("kept", loader.wxAppId);
    }
}
