package com.jalnoren.server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the game's API server and its analytics log server, which can't be had here: a
 * MockWebServer on port 80 of this machine (the hosts file maps the code's host names here, and
 * -Daiolos.server points the analytics there), for the tests and the example's start.
 * It is not one of the SDK's classes. It does the token handshake for real: "shakeHand" hands out
 * its RSA public key; "getToken" decrypts the client's AES key ("aeskey") with its private key, the
 * timestamp ("dsn") with that AES key, and returns a new token RSA-encrypted with the client's key
 * ("pubkey"). The routes the start reaches answer from the apps in its data file, api-data.json:
 * "resource_url" the app's resource and zip domains (the app named in the User-Agent),
 * "get_all_switch" the switch states of the request's app, platform and channel, "get_share_sdk"
 * the share keys of its app and platform, "get_selfad_list" (under the token) the list of the
 * position sealed in "data", and "get_internation_video_list" the videos of the app and the
 * language in "param". The app's zip domain serves each position's zip, made from the ads of that
 * position; its resource domain serves the logo zips those ads name and, for every image that the
 * app's data names, one plain placeholder PNG. The log server answers the area of the address the
 * caller reached, and keeps each upload decoded. A request it has no data for gets status "0", or
 * 404 for a file. A test replaces a route with {@link #route} to reach an error path. Started
 * before the App starts (a test's {@code @BeforeClass}), it is up for the start's own requests.
 */
public class ApiServer {

    public static final String SHAKE_HAND = "/api.php/v2/shakeHand";
    public static final String GET_TOKEN = "/api.php/v2/getToken";

    /** The data file: the apps this server knows, by app key, and the areas of the addresses it is reached at. */
    private static final JsonObject DATA = JsonParser.parseReader(new InputStreamReader(
            ApiServer.class.getResourceAsStream("api-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    private static final JsonObject APPS = DATA.getAsJsonObject("apps");
    /** The plain placeholder that every image the data file names is. */
    public static final byte[] PLACEHOLDER = placeholder();

    /** Computes the reply to a request from its form fields (and query parameters). */
    public interface Handler {
        MockResponse reply(Map<String, String> form, RecordedRequest request) throws Exception;
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();
    private volatile long lastRequest;
    /** The paths requested, in order. */
    public final List<String> paths = new CopyOnWriteArrayList<>();
    /** The areas the log server answered, and the uploads it received, decoded, in order. */
    public final List<JsonElement> areas = new CopyOnWriteArrayList<>();
    public final List<JsonObject> uploads = new CopyOnWriteArrayList<>();
    private final KeyPair keys;

    public ApiServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        route(SHAKE_HAND, (form, request) -> json("{\"status\":\"1\",\"data\":{\"pubkey\":\"-----BEGIN PUBLIC KEY-----\\n"
                + publicKeyBody().replace("\n", "\\n") + "\\n-----END PUBLIC KEY-----\"}}"));
        route(GET_TOKEN, (form, request) -> {
            String aesKey = rsaDecrypt(form.get("aeskey"));
            if (aesKey == null || Math.abs(System.currentTimeMillis() / 1000
                    - Long.parseLong(aes(Cipher.DECRYPT_MODE, form.get("dsn"), aesKey))) > 600) {
                return json("{\"status\":\"0\"}");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            issuedTokens.add(token);
            PublicKey client = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getMimeDecoder().decode(form.get("pubkey"))));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, client);
            String sealed = Base64.getEncoder().encodeToString(rsa.doFinal(token.getBytes(StandardCharsets.UTF_8)));
            return json("{\"status\":\"1\",\"data\":{\"token\":\"" + sealed + "\"}}");
        });
        route("/api.php/v3/resource_url", (form, request) -> {
            // The User-Agent is "<app key>_<version code>_AND".
            JsonObject app = APPS.getAsJsonObject(String.valueOf(request.getHeader("User-Agent")).replaceAll("_\\d+_AND$", ""));
            return reply(app == null ? null : app.get("domains"));
        });
        route("/api.php/v2/get_all_switch", (form, request) -> {
            JsonObject app = app(form.get("app_key"), form.get("platform"));
            return reply(app == null ? null : app.getAsJsonObject("switches").get(form.get("channel")));
        });
        route("/api.php/v4/get_share_sdk", (form, request) -> {
            JsonObject app = app(form.get("app_key"), form.get("platform"));
            return reply(app == null ? null : app.get("shareKeys"));
        });
        secure("/api.php/v4/get_selfad_list", sealed -> {
            JsonObject app = APPS.getAsJsonObject(sealed.get("app_key").getAsString());
            String position = sealed.get("position").getAsString();
            JsonElement ads = app == null ? null : app.getAsJsonObject("selfAds").get(position);
            // The update time changes with the ads, so that a client downloads the zip again.
            return status(ads == null ? null : JsonParser.parseString("[{\"file\":\"selfad/selfad_" + position
                    + ".zip\",\"updatetime\":\"" + ads.toString().hashCode() + "\"}]"));
        });
        route("/api.php/v4/get_internation_video_list", (form, request) -> {
            JsonObject app = APPS.getAsJsonObject(form.get("app_key"));
            String lang = JsonParser.parseString(form.get("param")).getAsJsonObject().get("lang").getAsString();
            return reply(app == null ? null : app.getAsJsonObject("videos").get(lang));
        });
        for (JsonElement element : APPS.asMap().values()) {
            JsonObject app = element.getAsJsonObject();
            JsonObject domains = app.getAsJsonObject("domains");
            route(URI.create(domains.get("domainZip").getAsString()).getHost(), (form, request) -> {
                Matcher zip = Pattern.compile("/selfad_(\\d+)\\.zip$").matcher(request.getRequestUrl().encodedPath());
                JsonElement ads = zip.find() ? app.getAsJsonObject("selfAds").get(zip.group(1)) : null;
                if (ads == null) {
                    return new MockResponse().setResponseCode(404);
                }
                JsonObject json = new JsonObject();
                json.add("common", ads);
                return zip(Map.of("selfad_" + zip.group(1) + ".json", json.toString().getBytes(StandardCharsets.UTF_8)));
            });
            route(URI.create(domains.get("domain").getAsString()).getHost(), (form, request) -> resource(app, request.getRequestUrl().encodedPath()));
        }
        // The analytics log server: the area of the address the caller reached...
        route("/", (form, request) -> {
            JsonElement area = DATA.getAsJsonObject("areas").get(request.getHeader("Host").replaceAll(":\\d+$", ""));
            if (area != null) {
                areas.add(area);
            }
            return reply(area);
        });
        // ...and the uploads: "data" is gzip+Base64 JSON, whose app is "aky" ("aim" in an activation).
        route("/index.php/Api/Log/revice", (form, request) -> {
            JsonObject upload = JsonParser.parseString(new String(new GZIPInputStream(new ByteArrayInputStream(
                    Base64.getMimeDecoder().decode(form.get("data")))).readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            uploads.add(upload);
            JsonElement app = upload.has("aky") ? upload.get("aky") : upload.get("aim");
            return json("{\"status\":\"" + (app != null && APPS.has(app.getAsString()) ? "1" : "0") + "\"}");
        });
    }

    /**
     * A file on the app's resource domain: the zip of the logos that the ads naming it name, or the
     * placeholder for an image that the ads or videos name; else 404.
     */
    private static MockResponse resource(JsonObject app, String path) throws IOException {
        String name = path.substring(1);
        String url = app.getAsJsonObject("domains").get("domain").getAsString() + name;
        Map<String, byte[]> logos = new HashMap<>();
        for (JsonElement ads : app.getAsJsonObject("selfAds").asMap().values()) {
            for (JsonElement element : ads.getAsJsonArray()) {
                JsonObject ad = element.getAsJsonObject();
                if (ad.has("logoZip") && name.equals(ad.get("logoZip").getAsString())) {
                    logos.put(ad.get("logoName").getAsString(), PLACEHOLDER);
                }
                for (String image : new String[]{"image", "verticalImage"}) {
                    if (ad.has(image) && name.equals(ad.get(image).getAsString())) {
                        return new MockResponse().setBody(new Buffer().write(PLACEHOLDER));
                    }
                }
            }
        }
        for (JsonElement videos : app.getAsJsonObject("videos").asMap().values()) {
            for (JsonElement video : videos.getAsJsonArray()) {
                if (url.equals(video.getAsJsonObject().get("thumbnailUrl").getAsString())) {
                    return new MockResponse().setBody(new Buffer().write(PLACEHOLDER));
                }
            }
        }
        return logos.isEmpty() ? new MockResponse().setResponseCode(404) : zip(logos);
    }

    private static MockResponse zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(entry.getKey()));
                out.write(entry.getValue());
            }
        }
        return new MockResponse().setBody(new Buffer().write(bytes.toByteArray()));
    }

    private static byte[] placeholder() {
        try {
            return ApiServer.class.getResourceAsStream("placeholder.png").readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's data when this server knows it on that platform, else null. */
    private static JsonObject app(String appKey, String platform) {
        JsonObject app = APPS.getAsJsonObject(appKey);
        return app != null && app.get("platform").getAsString().equals(platform) ? app : null;
    }

    private static MockResponse reply(JsonElement data) {
        return json(status(data));
    }

    /** Status "1" with the data, or "0" when there is none. */
    private static String status(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", data == null ? "0" : "1");
        if (data != null) {
            reply.add("data", data);
        }
        return reply.toString();
    }

    /** Starts on port 80; shut it down after the test. */
    public ApiServer start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(80);
        return this;
    }

    /**
     * Stops once the calls that its replies set off are over: the main looper runs until no
     * request has come for half a second, so none of them ends in the next test.
     */
    public void shutdown() throws IOException, InterruptedException {
        idleUntil(() -> System.currentTimeMillis() - lastRequest > 500);
        server.shutdown();
    }

    /**
     * Answers requests to the path (query string aside) with the handler; a path given with its
     * host ("res3.kidapps.example/img/a.png") is answered on that host only, and a host alone
     * answers the paths on that host that no other route takes.
     */
    public ApiServer route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    /**
     * A call made under the token: form fields "token" (the token RSA-encrypted with this server's
     * key) and "aeskey" (the client's AES key, likewise). The JSON that the function computes from
     * the sealed "data" (AES-encrypted JSON) goes back AES-encrypted with the client's key, Base64.
     * A missing token gets status "1007", one that does not decrypt "1008", one this server did not
     * issue "1009"; an unreadable "aeskey" gets HTTP 400.
     */
    private void secure(String path, Function<JsonObject, String> reply) {
        route(path, (form, request) -> {
            String aesKey = rsaDecrypt(form.get("aeskey"));
            if (aesKey == null) {
                return new MockResponse().setResponseCode(400);
            }
            String token = form.get("token");
            String sent = rsaDecrypt(token);
            String json = token == null || token.isEmpty() ? "{\"status\":\"1007\"}"
                    : sent == null ? "{\"status\":\"1008\"}"
                    : !issuedTokens.contains(sent) ? "{\"status\":\"1009\"}"
                    : reply.apply(JsonParser.parseString(aes(Cipher.DECRYPT_MODE, form.get("data"), aesKey)).getAsJsonObject());
            return new MockResponse().setBody(aes(Cipher.ENCRYPT_MODE, json, aesKey));
        });
    }

    /** The public key's Base64 body, as the client stores it. */
    public String publicKeyBody() {
        return Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(keys.getPublic().getEncoded());
    }

    /** Decrypts Base64 text sealed with this server's public key; null when it does not decrypt. */
    public String rsaDecrypt(String sealed) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(rsa.doFinal(Base64.getMimeDecoder().decode(sealed)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean issued(String token) {
        return token != null && issuedTokens.contains(token);
    }

    /** AES-128/ECB/PKCS5 with the UTF-8 bytes of the key; Base64 text in and out. */
    private static String aes(int mode, String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /**
     * Polls until the condition holds (15 s at most), running the main looper meanwhile. Under
     * Robolectric, Retrofit 2.9 sees no Dalvik VM and calls back on OkHttp's threads; work that the
     * callbacks post to the main thread runs here.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getPath().split("\\?")[0];
        paths.add(path);
        lastRequest = System.currentTimeMillis();
        String host = request.getHeader("Host");
        Handler handler = routes.getOrDefault(host + path, routes.getOrDefault(path, routes.get(host)));
        if (handler == null) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            Map<String, String> form = new HashMap<>();
            String query = request.getRequestUrl().encodedQuery();
            String body = request.getBody().readUtf8();
            for (String text : new String[]{query, body}) {
                if (text == null || text.isEmpty()) continue;
                for (String pair : text.split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            return handler.reply(form, request);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(e.toString());
        }
    }
}
