/*
 * Robolectric tests of the YouTube plug-in's three routes from the game: the native player when a
 * YouTube app can handle the URL, the web player when none can, and the channel page chosen by
 * locale. Each test starts a fresh ApiServer and a resumed GameActivity. The bridge launches the
 * plug-in's activities from that game activity, and the tests then build those activities
 * themselves from the captured intents. Results travel back through receiveResult and appear in
 * CallNative.CALLS. tearDown stops the server and restores the default locale, which the channel
 * test changes.
 */
package com.jalnoren.plugin.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.youtube.player.InMemoryYouTubePlayer;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.jalnoren.app.App;
import com.jalnoren.base.BaseActivity;
import com.jalnoren.bbmodule.system.jni.CallNative;
import com.jalnoren.bridge2.YouTubeBridge;
import com.jalnoren.plugin.youtube.act.WebChannelAct;
import com.jalnoren.plugin.youtube.act.WebPlayAct;
import com.jalnoren.plugin.youtube.act.YouTubePlayAct;
import com.jalnoren.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PluginYouTubeTest {

    /** The game's activity, which the plug-ins start from and get results through. */
    public static class GameActivity extends BaseActivity {
        @Override
        protected View createContentView() {
            return new FrameLayout(this);
        }
    }

    private ApiServer server;
    private GameActivity game;
    /**
     * JUnit builds a new instance for each test, so this captures the locale before any test
     * changes it; tearDown puts it back.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        // The three paths share one 1 s guard against repeated taps, on a plug-in that lives on.
        Thread.sleep(1000);
        // Three videos for the app in English: ids "en1" to "en3".
        server = new ApiServer().start();
        // setup() drives the activity through create, start and resume, so the game activity is in
        // the foreground when the bridge is called.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        Locale.setDefault(locale);
    }

    private static void installYouTube() {
        ComponentName app = new ComponentName("com.google.android.youtube", "com.google.android.youtube.UrlActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataAuthority("www.youtube.com", null);
        shadowOf(App.getInstance().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(App.getInstance().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** The player the activity's view hands out (the same one until it is released). */
    private static InMemoryYouTubePlayer playerOf(Activity activity) {
        // The one-element array lets the anonymous listener pass the player out. It is read as
        // soon as initialize returns, so the result is null unless the success callback has
        // already run.
        final YouTubePlayer[] player = new YouTubePlayer[1];
        ((YouTubePlayerView) activity.findViewById(R.id.player)).initialize("", new YouTubePlayer.OnInitializedListener() {
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer p, boolean restored) {
                player[0] = p;
            }

            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            }
        });
        return (InMemoryYouTubePlayer) player[0];
    }

    private IntentForResult nextPlayer(Class<?> type) {
        // Pops the next activity that the game activity started for a result, then checks its
        // class, request code 8408, and that BACK_PATH carries the "menu" argument given to
        // playPlaylist.
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(8408, started.requestCode);
        assertEquals("menu", started.intent.getStringExtra("BACK_PATH"));
        return started;
    }

    @Test
    public void installedPlaysTheListInTheNativePlayerAndReportsBack() throws Exception {
        installYouTube();
        assertTrue(YouTubeBridge.isAvailable());
        YouTubeBridge.playPlaylist("menu");
        IntentForResult started = nextPlayer(YouTubePlayAct.class);

        YouTubePlayAct act = Robolectric.buildActivity(YouTubePlayAct.class, started.intent).setup().get();
        InMemoryYouTubePlayer player = playerOf(act);
        // The list is cued only after the fetch from the server, so the test waits for it.
        ApiServer.idleUntil(() -> !player.getCuedIds().isEmpty());
        // These are the server's three English videos, in the order they were cued.
        assertEquals(Arrays.asList("en1", "en2", "en3"), player.getCuedIds());
        assertEquals("Counting Song '1'", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        act.findViewById(R.id.iv_play).performClick();
        assertTrue(player.isPlaying());

        act.findViewById(R.id.iv_back).performClick();
        assertTrue(act.isFinishing());
        // Robolectric does not deliver the result by itself. Passing the player's result code back
        // makes the game report it to native code, and the back tap leaves that code as
        // RESULT_CANCELED.
        shadowOf(game).receiveResult(started.intent, shadowOf(act).getResultCode(), null);
        assertEquals("PLAY_YOUTUBE_CALLBACK:GLOBAL_PLAY_YOUTUBE_OK:" + Activity.RESULT_CANCELED,
                CallNative.CALLS.get(CallNative.CALLS.size() - 1));
    }

    @Test
    public void leavingThePlayerStopsTheRecommendPulse() throws Exception {
        installYouTube();
        YouTubeBridge.playPlaylist("menu");
        ActivityController<YouTubePlayAct> controller =
                Robolectric.buildActivity(YouTubePlayAct.class, nextPlayer(YouTubePlayAct.class).intent).setup();
        YouTubePlayAct act = controller.get();
        InMemoryYouTubePlayer player = playerOf(act);
        ApiServer.idleUntil(() -> !player.getCuedIds().isEmpty());
        // The list arrives paused, so the recommended app pulses every 10 s while the player is up.
        act.findViewById(R.id.iv_back).performClick();
        // Finishing alone does not run the rest of the lifecycle under Robolectric; the controller
        // drives pause, stop and destroy so the player's teardown runs.
        controller.pause().stop().destroy();
        // Past the overlay's last hide, nothing of the player is left to run on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A zero next-task time means nothing at all remains queued on the main looper, including
        // the 10 s pulse.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void notInstalledPlaysTheFirstVideoInTheWebPlayer() throws Exception {
        // installYouTube was not called, so no activity resolves the YouTube URL and the bridge
        // falls back to WebPlayAct.
        assertFalse(YouTubeBridge.isAvailable());
        YouTubeBridge.playPlaylist("menu");
        IntentForResult started = nextPlayer(WebPlayAct.class);

        WebPlayAct act = Robolectric.buildActivity(WebPlayAct.class, started.intent).setup().get();
        WebView web = act.findViewById(R.id.wv);
        ApiServer.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The web player loads the watch page of the first cued id only.
        assertEquals("http://www.youtube.com/watch?v=en1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theChannelOpensByLanguage() throws Exception {
        // The expected channel URL below is the one for this locale.
        Locale.setDefault(Locale.KOREA);
        YouTubeBridge.openChannel();
        // The channel is started with startActivity rather than for a result, so it is read from
        // the plain started-activity queue.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(WebChannelAct.class.getName(), started.getComponent().getClassName());

        WebChannelAct act = Robolectric.buildActivity(WebChannelAct.class, started).setup().get();
        assertEquals("https://www.youtube.com/channel/UCscjd-azZ1AqHxxrO6YDIQg",
                shadowOf((WebView) act.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    /** A page comes with an expired certificate, and the user taps OK in the warning. */
    private static boolean proceedsPastAnExpiredCertificate(WebView web) {
        // Records whether the page was allowed to proceed; cancel is left empty because only
        // proceed matters here.
        final boolean[] proceeded = new boolean[1];
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        }, new SslError(SslError.SSL_EXPIRED, new SslCertificate("www.youtube.com", "CA", "", ""), "https://www.youtube.com/"));
        // Taps OK on the most recent dialog, which is the certificate warning, and then idles the
        // looper so any work posted by the tap runs before the flag is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return proceeded[0];
    }

    @Test
    public void theWebPlayersLoadNothingPastABadCertificate() throws Exception {
        // Both web activities must refuse the page even after OK: the channel one is given a URL
        // extra, while the play one is built with no extras.
        WebChannelAct channel = Robolectric.buildActivity(WebChannelAct.class,
                new Intent().putExtra("URL", "https://www.youtube.com/")).setup().get();
        assertFalse(proceedsPastAnExpiredCertificate(channel.findViewById(R.id.wv)));
        WebPlayAct play = Robolectric.buildActivity(WebPlayAct.class).setup().get();
        assertFalse(proceedsPastAnExpiredCertificate(play.findViewById(R.id.wv)));
    }

    @Test
    public void withoutNetworkThePlayerShowsTheErrorAndRetries() throws Exception {
        installYouTube();
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored later to test the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        // Built without extras, with the connection already gone.
        YouTubePlayAct act = Robolectric.buildActivity(YouTubePlayAct.class).setup().get();
        View error = act.findViewById(R.id.rl_error);
        ApiServer.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(App.getInstance().getString(R.string.no_wifi), ShadowToast.getTextOfLatestToast());
        InMemoryYouTubePlayer player = playerOf(act);
        // While offline the player is initialised but nothing is cued.
        assertTrue(player.getCuedIds().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(network);
        // Tapping the error view retries. With the network back, the list gets cued and the error
        // view is hidden.
        error.performClick();
        ApiServer.idleUntil(() -> !player.getCuedIds().isEmpty());
        assertEquals(View.GONE, error.getVisibility());
    }
}
