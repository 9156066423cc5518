/*
 * Robolectric tests of how self-promotion ads reach the game through GoogleAdBridge.getAdData,
 * which is keyed by slot number (1, 4 and 19 here). The first test runs the whole network path: a
 * local ApiServer, a forced token refresh, and polling until all three slots hold data, then a
 * StartupAdLoader subclass that counts its persist rounds. The other two tests skip the network
 * and seed preferences and files directly before reading the bridge. The server field is set only
 * by the first test and shared with tearDown, which shuts it down.
 */
package com.jalnoren.plugin.googlead;

import static com.jalnoren.core.SelfAdManagerTest.idents;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.jalnoren.app.App;
import com.jalnoren.app.AppPaths;
import com.jalnoren.bridge2.GoogleAdBridge;
import com.jalnoren.core.TokenManager;
import com.jalnoren.plugin.googlead.loader.StartupAdLoader;
import com.jalnoren.server.ApiServer;
import com.jalnoren.util.PrefsUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PluginGoogleAdTest {

    /**
     * JSON fragments that ad() splices in as they are: NOW's window spans the test run and PAST's
     * has already closed, so only ads given NOW can pass the time-window check.
     */
    private static final String NOW = "\"startTime\":\"2000-01-01 00:00:00\",\"endTime\":\"2099-01-01 00:00:00\"";
    private static final String PAST = "\"startTime\":\"2000-01-01 00:00:00\",\"endTime\":\"2001-01-01 00:00:00\"";

    private ApiServer server;

    @After
    public void tearDown() throws Exception {
        // Only the first test starts a server, so the field is null after the other two.
        if (server != null) {
            server.shutdown();
        }
    }

    /**
     * Builds one ad object with updateTime fixed at "7". Because times and more are appended raw,
     * more must begin with a comma; for example ad("ok", "com.example.ok", NOW, ",\"x\":1") gives
     * {"ident":"ok","appKey":"com.example.ok","updateTime":"7",<NOW>,"x":1}.
     */
    private static String ad(String ident, String appKey, String times, String more) {
        return "{\"ident\":\"" + ident + "\",\"appKey\":\"" + appKey + "\",\"updateTime\":\"7\"," + times + more + "}";
    }

    /**
     * Returns the whole file, so the image checks below compare the stored download with
     * ApiServer.PLACEHOLDER byte for byte.
     */
    private static byte[] read(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void startUpFetchesListsZipsAndImagesAndHandsTheAdsToTheGame() throws Exception {
        // The server serves zips and images only on the domains that its switches and domains give.
        server = new ApiServer().start();

        // The handshake loads the switches and domains, which start the overseas ads: the "GoogleAd" service.
        App.getInstance().metaData.putBoolean("OVERSEAS", true);
        // TokenManager is a singleton whose state survives between tests. Its private flag is
        // cleared through reflection before refresh() so that the refresh starts from the
        // not-yet-notified state.
        Field notified = TokenManager.class.getDeclaredField("tokenNotified");
        notified.setAccessible(true);
        notified.set(TokenManager.getInstance(), false);
        TokenManager.getInstance().refresh();
        // Downloads run off the test thread, so this polls until every slot is non-empty. Slot 1
        // holds a single object, while slots 4 and 19 hold arrays, as the parsing below shows.
        ApiServer.idleUntil(() -> !GoogleAdBridge.getAdData(1).isEmpty()
                && !GoogleAdBridge.getAdData(4).isEmpty() && !GoogleAdBridge.getAdData(19).isEmpty());

        JSONObject startup = new JSONObject(GoogleAdBridge.getAdData(1));
        assertEquals("com.kidapps.counting", startup.getString("appKey"));
        // The stored path must point at a real file with the served bytes, which shows the image
        // was downloaded and written to disk rather than only referenced.
        assertArrayEquals(ApiServer.PLACEHOLDER, read(startup.getString("appImagePath")));
        JSONObject welcome = new JSONArray(GoogleAdBridge.getAdData(4)).getJSONObject(0);
        assertArrayEquals(ApiServer.PLACEHOLDER, read(welcome.getString("localImagePath")));
        JSONObject logo = new JSONArray(GoogleAdBridge.getAdData(19)).getJSONObject(0);
        assertArrayEquals(ApiServer.PLACEHOLDER, read(logo.getString("localImagePath")));
        // The logos zip is checked through the server's record of requested paths, and it is
        // polled separately rather than assumed to have arrived with the slot data.
        ApiServer.idleUntil(() -> server.paths.contains("/zips/logos.zip"));

        // A loader asked again starts its list afresh: both rounds end with the ads kept.
        AtomicInteger rounds = new AtomicInteger();
        // Still calls super so the ads are persisted; the counter lets the test wait for each load
        // to reach this step.
        StartupAdLoader loader = new StartupAdLoader() {
            @Override
            protected void persistAdType(String adType) {
                super.persistAdType(adType);
                rounds.incrementAndGet();
            }
        };
        loader.load();
        ApiServer.idleUntil(() -> rounds.get() == 1);
        // A second load on the same instance must reach the persist step again (rounds == 2) and
        // leave slot 1 holding the same app.
        loader.load();
        ApiServer.idleUntil(() -> rounds.get() == 2);
        assertEquals("com.kidapps.counting", new JSONObject(GoogleAdBridge.getAdData(1)).getString("appKey"));
    }

    @Test
    public void aKeptStartupAdWithoutUpdateTimeIsShown() throws Exception {
        PrefsUtils.putString("startup_state", "1");
        // The folder and image exist on disk because the kept entry points at them.
        // folder.lastModified() / 1000 turns milliseconds into seconds for the first half of the
        // saved value.
        File folder = new File(AppPaths.Storage.rootPath + "/v922bbzmt/startup/e");
        folder.mkdirs();
        File image = new File(folder, "e.png");
        Files.write(image.toPath(), "e".getBytes());
        // Saved as "<folder time>|<update time>", here with an empty update time.
        PrefsUtils.putString("1_selfad_e", folder.lastModified() / 1000 + "|");
        // The kept list for slot 1 holds one ad whose updateTime is "", matching the empty second
        // half of 1_selfad_e.
        PrefsUtils.putString("G_selfad_1", "[{\"ident\":\"e\",\"appKey\":\"com.example.e\",\"updateTime\":\"\",\"adType\":\"selfad\","
                + NOW + ",\"image\":\"" + image.getPath() + "\",\"relativePath\":\"/v922bbzmt/startup/e\",\"folderPath\":\"" + folder.getPath() + "\"}]");

        assertEquals("e", new JSONObject(GoogleAdBridge.getAdData(1)).getString("ident"));
    }

    @Test
    public void blacklistTimeWindowShowQuotaAndInstalledAppsDecideWhatIsShown() throws Exception {
        PrefsUtils.putString("welcome_re_state", "1");
        File dir = App.getInstance().getFilesDir();
        StringBuilder kept = new StringBuilder("[");
        // Three ads: "ok" and "inst" use NOW and "old" uses PAST. A comma is appended only once
        // the builder holds more than the opening "[".
        for (String[] ad : new String[][]{{"ok", NOW}, {"old", PAST}, {"inst", NOW}}) {
            File image = new File(dir, ad[0] + ".png");
            Files.write(image.toPath(), ad[0].getBytes());
            kept.append(kept.length() > 1 ? "," : "").append(ad(ad[0], "com.example." + ad[0], ad[1],
                    ",\"localImagePath\":\"" + image.getPath() + "\""));
        }
        PrefsUtils.putString("G_selfad_4", kept.append("]").toString());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.inst";
        // Installing com.example.inst is what excludes the third ad; its window alone would let it
        // through.
        shadowOf(App.getInstance().getPackageManager()).installPackage(installed);

        // Only "ok" remains: "old" is dropped by its window and "inst" by its installed package.
        assertEquals(Arrays.asList("ok"), idents(GoogleAdBridge.getAdData(4)));
        // Shown once of twice: still offered; shown twice: blacklisted.
        GoogleAdBridge.writeShowTime("selfad_4_ok", "7", "2");
        assertEquals(Arrays.asList("ok"), idents(GoogleAdBridge.getAdData(4)));
        GoogleAdBridge.writeShowTime("selfad_4_ok", "7", "2");
        // Once blacklisted, the slot yields an empty string rather than an empty JSON array.
        assertEquals("", GoogleAdBridge.getAdData(4));
    }
}
