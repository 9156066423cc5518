package com.jalnoren.example;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.LuaCaller;
import com.jalnoren.bridge2.GoogleAdBridge;
import com.jalnoren.bridge2.GoogleAnalyticsBridge;
import com.jalnoren.bridge2.InterstitialBridge;
import com.jalnoren.bridge2.IronSourceBridge;
import com.jalnoren.bridge2.ParentCenterFacade;
import com.jalnoren.bridge2.PaymentFacade;
import com.jalnoren.bridge2.YouTubeBridge;
import com.jalnoren.bridge3.GameConstants;
import com.jalnoren.bridge3.LuaBridge;
import com.jalnoren.core.NightRestChecker;
import com.jalnoren.core.PluginManager;
import com.jalnoren.core.ShareKeyLoader;
import com.jalnoren.server.ApiServer;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.UrlConfig;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The example: the API server's stand-in starts, Robolectric starts the SDK's App from the
 * manifest (its handshake loads the switches, domains and share keys from that server), the
 * game's activity is created and resumed (its analytics reach the log server's stand-in), and the
 * engine makes a few bridge calls as a game would. It prints what the start stored, what reached
 * the log server, and what came back.
 * Run it with: mvn -B -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * Static so the class-level start and stop hooks share the same server.
     */
    private static ApiServer server;

    /** Up before the App starts, so that the start's requests reach it. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Must be up before the first test builds the activity, because the App's start sends its
        // requests during that step.
        server = new ApiServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    private static void print(String call, Object result) {
        System.out.println("[example] " + call + " -> " + result);
    }

    /** The activation upload ("type" 2) that reached the log server, or null. */
    private static JsonObject activation() {
        // Uploads are searched in arrival order, and the first activation found wins.
        for (JsonObject upload : server.uploads) {
            if (upload.has("type") && "2".equals(upload.get("type").getAsString())) {
                return upload;
            }
        }
        return null;
    }

    @Test
    public void run() throws Exception {
        // setup() runs create, start and resume. That fires the plug-ins' hooks and the Aiolos
        // launch before anything below reads state.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        print("channel", App.getInstance().channelCode);
        print("plug-ins", PluginManager.getInstance().getPlugins().keySet());

        ShareKeyLoader keys = ShareKeyLoader.getInstance();
        // The start's replies arrive asynchronously. The test waits until one value from each
        // reply is stored before it prints any of them.
        ApiServer.idleUntil(() -> !PrefsUtils.getString("third_banner_state", "").isEmpty()
                && !PrefsUtils.getString("zip_url", "").isEmpty() && keys.wxAppId != null);
        // Prints only whether a token was stored, never the token itself.
        print("token stored", !PrefsUtils.getString("enToken20169", "").isEmpty());
        // LinkedHashMap keeps the keys in the order listed, so the printed map matches this array.
        Map<String, String> switches = new LinkedHashMap<>();
        for (String key : new String[]{"banner", "startup_state", "welcome_re_state", "ad_wall_state", "push_state",
                "ad_startup_state", "ad_infix_state", "third_banner_state"}) {
            switches.put(key, PrefsUtils.getString(key, ""));
        }
        print("switches stored", switches);
        print("resource URL", UrlConfig.getResourceUrl() + " (zips " + UrlConfig.getZipUrl() + ")");
        print("share keys", "wx " + keys.wxAppId + ", sina " + keys.sinaAppId + ", gdt " + keys.gdtAppId);
        print("GoogleAdBridge.getDefaultData(1)", GoogleAdBridge.getDefaultData(1));
        print("GoogleAdBridge.getDefaultData(4)", GoogleAdBridge.getDefaultData(4));
        print("GoogleAdBridge.getDefaultData(19)", GoogleAdBridge.getDefaultData(19));

        // What reached the log server since the activity resumed. The first upload is built before
        // the area's reply arrives, so its area is still unset.
        ApiServer.idleUntil(() -> !server.areas.isEmpty() && activation() != null);
        print("log server: area answered", server.areas.get(0));
        List<String> ids = new ArrayList<>();
        // Reads the first upload's "data" array. Each event is expected to carry an "eid".
        for (JsonElement event : server.uploads.get(0).getAsJsonArray("data")) {
            ids.add(event.getAsJsonObject().get("eid").getAsString());
        }
        print("log server: first upload's event ids", ids + " (country " + server.uploads.get(0).get("ctr") + ")");
        print("log server: activation", activation());

        print("YouTubeBridge.isAvailable()", YouTubeBridge.isAvailable());
        GoogleAnalyticsBridge.setScreenName("Home");
        GoogleAnalyticsBridge.sendEvent("game", "start");
        // get(0) is the first tracker the app created.
        print("Google Analytics hits",
                GoogleAnalytics.getInstance(App.getContext()).getTrackers().get(0).getHits());
        InterstitialBridge.showInterstitial();
        // Runs the work queued on the main looper, so the state read next reflects the
        // interstitial call.
        ShadowLooper.idleMainLooper();
        print("IronSourceBridge.isNativeShowing()", IronSourceBridge.isNativeShowing());
        print("PaymentFacade.isSubscribed()", PaymentFacade.isSubscribed());
        print("ParentCenterFacade.getAgeGroup()", ParentCenterFacade.getAgeGroup());
        print("NightRestChecker.isNightRestEnabled()", NightRestChecker.getInstance().isNightRestEnabled());
        print("GameConstants.getString(GAMENAME)", GameConstants.getString(GameConstants.GAMENAME));

        LuaBridge.callLuaFunction2(1);
        LuaBridge.callLuaFunctionWithArgs(2, "ready");
        LuaBridge.callGlobalLuaFunction2("onGameStart");
        print("LuaCaller received", LuaCaller.CALLS);

        // Tearing down runs the game activity's pause, stop and destroy hooks, including the
        // plug-ins' dispatches.
        game.pause().stop().destroy();
    }
}
