/*
 * Tests AppConfigLoader.loadConfig against ApiServer. The loader must store the resource and zip
 * URLs in UrlConfig and the switch states in PrefsUtils, then start the registered host ad
 * plug-in. For an unknown channel it keeps the stored states, and with the CHANNEL_AD_OFF metadata
 * set it sends no config request. HostAds only counts startUp calls, so the tests can wait on
 * them.
 */
package com.jalnoren.core;

import static org.junit.Assert.assertEquals;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bridge.api.AdWebService;
import com.jalnoren.server.ApiServer;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.UrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class AppConfigLoaderTest {

    /** The host app's own ad module, which the domestic build starts. */
    public static class HostAds extends BasePlugin implements AdWebService {
        /**
         * volatile, so the polling wait condition sees an increment made on any thread.
         */
        volatile int started;
        public void startUp() { started++; }
        /**
         * The remaining interface methods are inert and return "" or "0"; only startUp is
         * observed.
         */
        public void addAdWebView(int adType) {}
        public void openAdWebView(int adType, String url, String houseUrl, String houseData) {}
        public String getADData(int adType) { return ""; }
        public void showDefaultShutDown() {}
        public String getDefaultData(int adType) { return ""; }
        public String getShowTime(String type) { return "0"; }
        public void writeShowTime(String type, String showTime, String tagType) {}
    }

    private ApiServer server;
    private final HostAds ads = new HostAds();

    @Before
    public void setUp() throws Exception {
        // The plug-in is placed straight into the manager's map before any load, so the loader
        // finds it.
        PluginManager.getInstance().getPlugins().put("JalnorenAd", ads);
        // No handshake here, so the App's start loads no config of its own.
        server = new ApiServer()
                .route(ApiServer.SHAKE_HAND, (form, request) -> new MockResponse().setResponseCode(404))
                .start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void loadConfigKeepsUrlsAndSwitchesThenStartsAds() throws Exception {
        AppConfigLoader.getInstance().loadConfig();
        // The wait covers three signals that may arrive separately: ads started, the zip URL
        // updated and the banner state stored.
        ApiServer.idleUntil(() -> ads.started > 0 && UrlConfig.getZipUrl().startsWith("http://zip3.")
                && !PrefsUtils.getString("third_banner_state", "").isEmpty());

        // The server's data for this app and channel.
        assertEquals("http://res3.kidapps.example/", UrlConfig.getResourceUrl());
        assertEquals("http://zip3.kidapps.example/", UrlConfig.getZipUrl());
        // Switch states are stored as strings: "1", "0", "1" and "4".
        assertEquals("1", PrefsUtils.getString("banner", ""));
        assertEquals("0", PrefsUtils.getString("push_state", ""));
        assertEquals("1", PrefsUtils.getString("ad_startup_state", ""));
        assertEquals("4", PrefsUtils.getString("third_banner_state", ""));
    }

    @Test
    public void unknownChannelKeepsStatesAndClosedChannelAsksNothing() throws Exception {
        // A channel code the server has no switch data for.
        App.getInstance().channelCode = "A999";
        PrefsUtils.putString("third_banner_state", "2");
        AppConfigLoader.getInstance().loadConfig();
        ApiServer.idleUntil(() -> ads.started > 0 && UrlConfig.getZipUrl().startsWith("http://zip3."));
        // The URLs still update, but the preset "2" is not overwritten.
        assertEquals("2", PrefsUtils.getString("third_banner_state", ""));

        App.getInstance().metaData.putBoolean("CHANNEL_AD_OFF", true);
        // Counts the requests already made before this load.
        long asked = configRequests();
        AppConfigLoader.getInstance().loadConfig();
        Thread.sleep(300);
        // Sleeping 300 ms and then running the main looper gives any request time to be sent; the
        // check that none was sent depends on that window.
        ShadowLooper.idleMainLooper();
        assertEquals(asked, configRequests());
    }

    private long configRequests() {
        // Counts received paths that contain "switch" or "resource_url", which covers both config
        // requests.
        return server.paths.stream().filter(p -> p.contains("switch") || p.contains("resource_url")).count();
    }
}
