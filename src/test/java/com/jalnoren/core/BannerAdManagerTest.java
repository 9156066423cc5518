/*
 * Drives BannerAdManager.showBanner through Host plugins that host() puts into the shared
 * PluginManager map under the names in NAMES. Each Host records what the banner code asks of it:
 * ad-data lookups, the locations passed to canShow, and hide calls. Each test sets its inputs
 * through Host.data, the "Pay" host's subscribed flag, App metaData switches and PrefsUtils keys,
 * calls showBanner, and checks which hosts were asked or shown. tearDown removes every named
 * plugin and stops any ApiServer, so no test inherits another's hosts.
 */
package com.jalnoren.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bridge.api.AdSwitch;
import com.jalnoren.bridge.api.AdWebService;
import com.jalnoren.bridge.api.PaymentService;
import com.jalnoren.bridge.api.PaymentView;
import com.jalnoren.server.ApiServer;
import com.jalnoren.util.AdHelper;
import com.jalnoren.util.PrefsUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest {

    /** The host app's modules the banner reaches; the "Pay" one answers unpaid unless set. */
    public static class Host extends BasePlugin implements AdWebService, AdSwitch, PaymentService, PaymentView {
        /**
         * Banner data keyed by ad type; getADData answers "" for a type with no entry.
         */
        final Map<Integer, String> data = new HashMap<>();
        final List<Integer> shown = new ArrayList<>();
        /**
         * Counts every getADData call, including those that find no entry, so a count of 0 proves
         * the banner never got as far as asking.
         */
        int asked;
        int hidden;
        boolean subscribed;
        /**
         * Runs inside canShow after the location is recorded, so a test can react at the moment of
         * the show. The last test uses it to hand the first recorded location to BannerAd.showAd.
         */
        Runnable onShow = () -> {};
        public String getADData(int adType) { asked++; return data.containsKey(adType) ? data.get(adType) : ""; }
        public boolean canShow(int location) { shown.add(location); onShow.run(); return true; }
        public boolean isSubscribed() { return subscribed; }
        public void hide() { hidden++; }
        public void close() {}
        public void startUp() {}
        public void addAdWebView(int adType) {}
        public void openAdWebView(int adType, String url, String houseUrl, String houseData) {}
        public void showDefaultShutDown() {}
        public String getDefaultData(int adType) { return ""; }
        public String getShowTime(String type) { return "0"; }
        public void writeShowTime(String type, String showTime, String tagType) {}
        public String getPriceText() { return ""; }
        public void restorePurchase() {}
        public void openPayment() {}
        public void showPayActivity(String message) {}
    }

    /**
     * The order matters: subList(4, size) picks out the six provider names, from index 4 to the
     * end.
     */
    private static final List<String> NAMES = Arrays.asList("JalnorenAd", "CustomBanner", "Pay", "PayView",
            "BaiduMobAds", "Gdt", "QihooAd", "OppoAd", "Skydex", "ExtraBanner");
    /**
     * JUnit makes a new instance for each test, so this cache starts empty each time, while the
     * PluginManager map is shared, hence tearDown.
     */
    private final Map<String, Host> hosts = new HashMap<>();
    private ApiServer server;

    private Host host(String name) {
        // computeIfAbsent returns the same Host for a name on every call and registers it only on
        // the first one.
        return hosts.computeIfAbsent(name, key -> {
            Host host = new Host();
            PluginManager.getInstance().getPlugins().put(key, host);
            return host;
        });
    }

    @After
    public void tearDown() throws Exception {
        // Removing keys through keySet removes those entries from the backing map. Plugins under
        // other names stay.
        PluginManager.getInstance().getPlugins().keySet().removeAll(NAMES);
        // Only the first test starts a server.
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void inHouseAndThirdPartyImageBannersGetReadied() throws Exception {
        // The image URL is built from the "slot" form field, so slot=9 yields banner9.png and
        // shows which request filled the media.
        server = new ApiServer().route("/third/banner", (form, request) -> ApiServer.json(
                "{\"img\":[\"http://pic.kidapps.example/banner" + form.get("slot") + ".png\"],\"pm\":[],\"cm\":[],\"lp\":\"x\"}")).start();
        Host ads = host("JalnorenAd");
        Host custom = host("CustomBanner");

        // A phone with a small screen gets the default position.
        ads.data.put(17, "{\"adType\":1,\"appImagePath\":\"house.png\"}");
        BannerAdManager.getInstance().showBanner(Gravity.TOP);
        assertEquals(Arrays.asList(AdHelper.defaultBannerPosition), custom.shown);

        // With adType 2, appImagePath is a URL to fetch, and the reply's first img entry becomes
        // the media's image path.
        ads.data.put(17, "{\"adType\":2,\"appImagePath\":\"http://api.example/third/banner?slot=9\"}");
        BannerAdManager.getInstance().showBanner(Gravity.TOP);
        // This banner arrives asynchronously, so the test waits for the second canShow call before
        // checking the media.
        ApiServer.idleUntil(() -> custom.shown.size() == 2);
        assertEquals("http://pic.kidapps.example/banner9.png", BannerAdManager.getInstance().getAdMedia().getAppImagePath());
    }

    @Test
    public void subscribedOrClosedChannelsGetNoBanner() {
        Host ads = host("JalnorenAd");
        // A subscribed "Pay" host must stop showBanner before any ad data is asked for.
        host("Pay").subscribed = true;
        BannerAdManager.getInstance().showBanner(Gravity.TOP);
        host("Pay").subscribed = false;
        App.getInstance().metaData.putBoolean("CHANNEL_AD_OFF", true);
        BannerAdManager.getInstance().showBanner(Gravity.TOP);
        // Neither call may reach getADData: one is blocked by the subscription, the other by
        // CHANNEL_AD_OFF.
        assertEquals(0, ads.asked);

        App.getInstance().metaData.putBoolean("CHANNEL_AD_OFF", false);
        BannerAdManager.getInstance().showBanner(Gravity.TOP);
        // With both blocks lifted, a single showBanner asks for data exactly once.
        assertEquals(1, ads.asked);
    }

    @Test
    public void storedThirdStateChoosesTheProviderWhoseViewGetsTheCloseButton() {
        // Maps each stored third_banner_state value to the provider hosts that should get canShow.
        // "0" expects none, and "11" expects two.
        Map<String, List<String>> providers = new HashMap<>();
        providers.put("2", Arrays.asList("BaiduMobAds"));
        providers.put("4", Arrays.asList("Gdt"));
        providers.put("12", Arrays.asList("Skydex"));
        providers.put("11", Arrays.asList("OppoAd", "ExtraBanner"));
        providers.put("0", Arrays.asList());
        // All six provider hosts are registered before the loop, so a wrongly chosen provider has
        // a host to record the show.
        NAMES.subList(4, NAMES.size()).forEach(this::host);
        for (Map.Entry<String, List<String>> state : providers.entrySet()) {
            PrefsUtils.putString("third_banner_state", state.getKey());
            BannerAdManager.getInstance().showBanner(Gravity.TOP);
            for (String name : NAMES.subList(4, NAMES.size())) {
                // The message joins the state and the name to identify a failing pair. Each
                // expected host must be shown exactly once, and every other host never.
                assertEquals(state.getKey() + " " + name, state.getValue().contains(name) ? 1 : 0, host(name).shown.size());
                // Cleared so that each state is judged only on its own showBanner call.
                host(name).shown.clear();
            }
        }
        PrefsUtils.putString("third_banner_state", "2");
        // CHANNEL_NO_THIRD_AD overrides a stored state that would otherwise pick a provider.
        App.getInstance().metaData.putBoolean("CHANNEL_NO_THIRD_AD", true);
        BannerAdManager.getInstance().showBanner(Gravity.TOP);
        assertEquals(0, host("BaiduMobAds").shown.size());

        // State 3: the provider's view is shown with a close button (a special device may pay),
        // which hides the pay view.
        App.getInstance().metaData.putBoolean("CHANNEL_NO_THIRD_AD", false);
        App.getInstance().metaData.putBoolean("SPECIAL_DEVICE", true);
        PrefsUtils.putString("banner", "1");
        PrefsUtils.putString("third_banner_state", "3");
        // Registered so that the close button's hide() call is counted on a host.
        host("PayView");
        // A real Activity from Robolectric gives the ad View a context it can be laid out in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View adView = new View(activity);
        // The provider for state "3" hands back this test's view, so its parent can be inspected
        // afterwards.
        BannerAd.getInstance().registerProvider("3", () -> adView);
        Host qihoo = host("QihooAd");
        qihoo.onShow = () -> BannerAd.getInstance().showAd(qihoo.shown.get(0));
        BannerAdManager.getInstance().showBanner(Gravity.TOP);
        // Runs the view work that showAd posted to the main looper.
        ShadowLooper.idleMainLooper();
        LinearLayout container = (LinearLayout) adView.getParent();
        // The container holds the ad view and, at index 1, the close button.
        assertEquals(2, container.getChildCount());
        View close = container.getChildAt(1);
        // The close button starts hidden and appears only after showCloseButton.
        assertEquals(View.GONE, close.getVisibility());
        BannerAd.getInstance().showCloseButton();
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(1, host("PayView").hidden);

        // destroy must detach the provider's view from its container.
        BannerAdManager.getInstance().destroy();
        assertNull(adView.getParent());
    }
}
