package com.jalnoren.plugin.googlead;

import static com.jalnoren.core.SelfAdManagerTest.idents;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.jalnoren.app.App;
import com.jalnoren.bridge2.GoogleAdBridge;
import com.jalnoren.core.TokenManager;
import com.jalnoren.server.ApiServer;
import com.jalnoren.util.PrefsUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class PluginGoogleAdTest {

    private static final String NOW = "\"startTime\":\"2000-01-01 00:00:00\",\"endTime\":\"2099-01-01 00:00:00\"";
    private static final String PAST = "\"startTime\":\"2000-01-01 00:00:00\",\"endTime\":\"2001-01-01 00:00:00\"";

    private ApiServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    private static String ad(String ident, String appKey, String times, String more) {
        return "{\"ident\":\"" + ident + "\",\"appKey\":\"" + appKey + "\",\"updateTime\":\"7\"," + times + more + "}";
    }

    private static MockResponse zip(String entry, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return new MockResponse().setBody(new Buffer().write(bytes.toByteArray()));
    }

    /** The list of the position the request's encrypted data names: one JSON zip. */
    private String list(Map<String, String> form) {
        try {
            String data = ApiServer.aes(Cipher.DECRYPT_MODE, form.get("data"), server.rsaDecrypt(form.get("aeskey")));
            int position = new JSONObject(data).getInt("position");
            return "{\"status\":\"1\",\"data\":[{\"file\":\"zips/selfad_" + position + ".zip\",\"updatetime\":\"7\"}]}";
        } catch (Exception e) {
            return "{\"status\":\"0\"}";
        }
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void startUpFetchesListsZipsAndImagesAndHandsTheAdsToTheGame() throws Exception {
        // Zips and images only on the domains that the server's switches and domains give.
        server = new ApiServer()
                .secure("/api.php/v4/get_selfad_list", this::list)
                .route("res3.kidapps.example/zips/logos.zip", (form, request) -> zip("logo19.png", "png logo19"));
        for (int position : new int[]{1, 4, 19}) {
            server.route("zip3.kidapps.example/zips/selfad_" + position + ".zip", (form, request) -> zip("selfad_" + position + ".json",
                    "{\"common\":[" + ad("ad" + position, "com.example.game" + position, NOW, ",\"image\":\"img/ad"
                            + position + ".png\",\"logoName\":\"logo" + position + ".png\",\"logoZip\":\"zips/logos.zip\"") + "]}"));
            server.route("res3.kidapps.example/img/ad" + position + ".png", (form, request) -> new MockResponse().setBody("png " + request.getPath()));
        }
        server.start();

        // The handshake loads the switches and domains, which start the overseas ads: the "GoogleAd" service.
        App.getInstance().metaData.putBoolean("OVERSEAS", true);
        Field notified = TokenManager.class.getDeclaredField("tokenNotified");
        notified.setAccessible(true);
        notified.set(TokenManager.getInstance(), false);
        TokenManager.getInstance().refresh();
        ApiServer.idleUntil(() -> !GoogleAdBridge.getAdData(1).isEmpty()
                && !GoogleAdBridge.getAdData(4).isEmpty() && !GoogleAdBridge.getAdData(19).isEmpty());

        JSONObject startup = new JSONObject(GoogleAdBridge.getAdData(1));
        assertEquals("com.example.game1", startup.getString("appKey"));
        assertEquals("png /img/ad1.png", read(startup.getString("appImagePath")));
        JSONObject welcome = new JSONArray(GoogleAdBridge.getAdData(4)).getJSONObject(0);
        assertEquals("png /img/ad4.png", read(welcome.getString("localImagePath")));
        JSONObject logo = new JSONArray(GoogleAdBridge.getAdData(19)).getJSONObject(0);
        assertEquals("png logo19", read(logo.getString("localImagePath")));
    }

    @Test
    public void blacklistTimeWindowShowQuotaAndInstalledAppsDecideWhatIsShown() throws Exception {
        PrefsUtils.putString("welcome_re_state", "1");
        File dir = App.getInstance().getFilesDir();
        StringBuilder kept = new StringBuilder("[");
        for (String[] ad : new String[][]{{"ok", NOW}, {"old", PAST}, {"inst", NOW}}) {
            File image = new File(dir, ad[0] + ".png");
            Files.write(image.toPath(), ad[0].getBytes());
            kept.append(kept.length() > 1 ? "," : "").append(ad(ad[0], "com.example." + ad[0], ad[1],
                    ",\"localImagePath\":\"" + image.getPath() + "\""));
        }
        PrefsUtils.putString("G_selfad_4", kept.append("]").toString());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.inst";
        shadowOf(App.getInstance().getPackageManager()).installPackage(installed);

        assertEquals(Arrays.asList("ok"), idents(GoogleAdBridge.getAdData(4)));
        // Shown once of twice: still offered; shown twice: blacklisted.
        GoogleAdBridge.writeShowTime("selfad_4_ok", "7", "2");
        assertEquals(Arrays.asList("ok"), idents(GoogleAdBridge.getAdData(4)));
        GoogleAdBridge.writeShowTime("selfad_4_ok", "7", "2");
        assertEquals("", GoogleAdBridge.getAdData(4));
    }
}
