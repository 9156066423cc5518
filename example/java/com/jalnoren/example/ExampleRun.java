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
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The example: Robolectric starts the SDK's App from the manifest, the game's activity is created
 * and resumed, and the engine makes a few bridge calls as a game would. It prints what came back.
 * Run it with: mvn -B -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    private static void print(String call, Object result) {
        System.out.println("[example] " + call + " -> " + result);
    }

    @Test
    public void run() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        print("channel", App.getInstance().channelCode);
        print("plug-ins", PluginManager.getInstance().getPlugins().keySet());

        print("YouTubeBridge.isAvailable()", YouTubeBridge.isAvailable());
        GoogleAnalyticsBridge.setScreenName("Home");
        GoogleAnalyticsBridge.sendEvent("game", "start");
        print("Google Analytics hits",
                GoogleAnalytics.getInstance(App.getContext()).getTrackers().get(0).getHits());
        print("GoogleAdBridge.getDefaultData(4)", GoogleAdBridge.getDefaultData(4));
        InterstitialBridge.showInterstitial();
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

        game.pause().stop().destroy();
    }
}
