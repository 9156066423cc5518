/*
 * Exercises TokenManager's RSA handshake against ApiServer. A start-up handshake stores the
 * server's public key and the encrypted token under pubKey20169 and enToken20169, then the switch
 * config loads. A stored token the server never issued gets status "1009" without a handshake,
 * until fetchPublicKey runs one. The handshake key pair is 2048 bits. listStatus makes a real
 * OkHttp call under the current token and decrypts the reply's status. newProcess clears the
 * recorded paths and the private tokenNotified flag, at class start and after each test.
 */
package com.jalnoren.core;

import static com.jalnoren.server.ApiServer.SHAKE_HAND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnoren.crypto.RsaHelper;
import com.jalnoren.server.ApiServer;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.RsaUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.security.interfaces.RSAPublicKey;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    /** Up before each test's App starts, so that the start's handshake reaches it. */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer().start();
        // Resets state before the first test, as afterTest does after each one.
        newProcess();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    /** As in a new process, nothing has loaded the config yet. */
    @After
    public void afterTest() throws Exception {
        newProcess();
    }

    private static void newProcess() throws Exception {
        // paths records each request path the server receives. Clearing it lets a test look only
        // at its own requests.
        server.paths.clear();
        // tokenNotified is private, so it is reset through reflection.
        Field notified = TokenManager.class.getDeclaredField("tokenNotified");
        notified.setAccessible(true);
        notified.set(TokenManager.getInstance(), false);
    }

    @Before
    public void awaitStart() throws Exception {
        // Waits for any handshake still in flight before the test starts.
        ApiServer.idleUntil(() -> !TokenManager.getInstance().isRequesting());
    }

    @Test
    public void startShakesHandsKeepsTokenAndLoadsConfig() throws Exception {
        // The switch-config request comes after the handshake, so seeing it means the whole start
        // sequence has run.
        ApiServer.idleUntil(() -> server.paths.contains("/api.php/v2/get_all_switch"));
        assertEquals(server.publicKeyBody(), PrefsUtils.getString("pubKey20169", ""));
        // The stored token, decrypted with the server's private key, must be one this server
        // issued.
        assertTrue(server.issued(server.rsaDecrypt(PrefsUtils.getString("enToken20169", ""))));
        assertEquals("1", listStatus());
    }

    @Test
    public void tokenErrorIsMendedByANewHandshake() throws Exception {
        // A key and token kept from before, which this server did not issue.
        PrefsUtils.putString("pubKey20169", server.publicKeyBody());
        PrefsUtils.putString("enToken20169", RsaUtil.encryptWithPublicKeyString("old", server.publicKeyBody()));
        // Marks where this test's requests begin in paths.
        int asked = server.paths.size();
        TokenManager tokens = TokenManager.getInstance();
        tokens.refresh();
        assertEquals("1009", listStatus());
        // refresh must not shake hands on its own, even when the token is refused.
        assertFalse(server.paths.subList(asked, server.paths.size()).contains(SHAKE_HAND));

        // What the list request's caller does on 1007-1009.
        tokens.fetchPublicKey();
        // fetchPublicKey runs asynchronously, and the call below needs its new token.
        ApiServer.idleUntil(() -> !tokens.isRequesting());
        assertEquals("1", listStatus());
    }

    @Test
    public void handshakeKeyPairIs2048Bits() {
        RsaHelper rsa = new RsaHelper();
        rsa.generateKeyPair();
        // Reads the modulus length of the public key that generateKeyPair produced.
        assertEquals(2048, ((RSAPublicKey) rsa.publicKey).getModulus().bitLength());
    }

    /** The self-ad list, a call under the token; the reply decrypted with the cipher. */
    private String listStatus() throws Exception {
        TokenManager tokens = TokenManager.getInstance();
        // Sends the request body encrypted with the manager's cipher, together with the encrypted
        // token and the encrypted AES key.
        FormBody form = new FormBody.Builder().add("data", tokens.encrypt("{\"app_key\":\"com.jalnoren\",\"position\":\"4\"}"))
                .add("token", tokens.getEncToken()).add("aeskey", tokens.getEncAesKey()).build();
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url("http://app-zh.kidapps.example/api.php/v4/get_selfad_list").post(form).build()).execute().body().string();
        // The reply body is decrypted first, then its "status" field is read.
        return new JSONObject(tokens.decrypt(body)).getString("status");
    }
}
