package com.jalnoren.server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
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

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the game's API server, which can't be had here: a MockWebServer on port 80 of this
 * machine (the hosts file maps the code's host names here), for the tests and the example's start.
 * It is not one of the SDK's classes. It does the token handshake for real: "shakeHand" hands out
 * its RSA public key; "getToken" decrypts the client's AES key ("aeskey") with its private key, the
 * timestamp ("dsn") with that AES key, and returns a new token RSA-encrypted with the client's key
 * ("pubkey"). The routes the start reaches answer from the apps in its data file, api-data.json:
 * "resource_url" the app's resource and zip domains (the app named in the User-Agent),
 * "get_all_switch" the switch states of the request's app, platform and channel, "get_share_sdk"
 * the share keys of its app and platform; a request it has no data for gets status "0". Tests add
 * their own routes, computed from the request's form fields: {@link #route} replies in plain text,
 * {@link #secure} for calls made under the token. Started before the App starts (a test's
 * {@code @BeforeClass}), it is up for the start's own handshake.
 */
public class ApiServer {

    public static final String SHAKE_HAND = "/api.php/v2/shakeHand";
    public static final String GET_TOKEN = "/api.php/v2/getToken";

    /** The apps this server knows, by app key (the data file). */
    private static final JsonObject APPS = JsonParser.parseReader(new InputStreamReader(
            ApiServer.class.getResourceAsStream("api-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();

    /** Computes the reply to a request from its form fields (and query parameters). */
    public interface Handler {
        MockResponse reply(Map<String, String> form, RecordedRequest request) throws Exception;
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();
    /** The paths requested, in order. */
    public final List<String> paths = new CopyOnWriteArrayList<>();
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
    }

    /** The app's data when this server knows it on that platform, else null. */
    private static JsonObject app(String appKey, String platform) {
        JsonObject app = APPS.getAsJsonObject(appKey);
        return app != null && app.get("platform").getAsString().equals(platform) ? app : null;
    }

    /** Status "1" with the data, or "0" when there is none. */
    private static MockResponse reply(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", data == null ? "0" : "1");
        if (data != null) {
            reply.add("data", data);
        }
        return json(reply.toString());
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

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /**
     * Answers requests to the path (query string aside) with the handler; a path given with its
     * host ("res3.kidapps.example/img/a.png") is answered on that host only.
     */
    public ApiServer route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    /**
     * A call made under the token: form fields "token" (the token RSA-encrypted with this server's
     * key) and "aeskey" (the client's AES key, likewise). The JSON that the function computes goes
     * back AES-encrypted with the client's key, Base64. A missing token gets status "1007", one
     * that does not decrypt "1008", one this server did not issue "1009"; an unreadable "aeskey"
     * gets HTTP 400.
     */
    public ApiServer secure(String path, Function<Map<String, String>, String> reply) {
        return route(path, (form, request) -> {
            String aesKey = rsaDecrypt(form.get("aeskey"));
            if (aesKey == null) {
                return new MockResponse().setResponseCode(400);
            }
            String token = form.get("token");
            String sent = rsaDecrypt(token);
            String json = token == null || token.isEmpty() ? "{\"status\":\"1007\"}"
                    : sent == null ? "{\"status\":\"1008\"}"
                    : !issuedTokens.contains(sent) ? "{\"status\":\"1009\"}"
                    : reply.apply(form);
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
    public static String aes(int mode, String text, String key) throws Exception {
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
        Handler handler = routes.getOrDefault(request.getHeader("Host") + path, routes.get(path));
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
