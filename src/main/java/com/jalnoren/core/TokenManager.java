/*
 * Performs a two-step handshake with the server and keeps the resulting token, encrypted with the
 * server's public key, for later requests. The constructor gives each process a fresh symmetric
 * cipher and RSA pair. prepareToken then reuses a cached server key and encrypted token if both
 * exist; otherwise fetchPublicKey and fetchToken run one after the other through async callbacks.
 * Both paths end by calling AppConfigLoader.loadConfig, which the handshake path skips when
 * tokenNotified is already set. Storage goes to XmlPrefs or PrefsUtils under the same keys, chosen
 * by App.useXmlPrefs.
 */
package com.jalnoren.core;

import android.text.TextUtils;

import com.jalnoren.network.ApiServiceHolder;
import com.jalnoren.app.App;
import com.jalnoren.bean.PubKeyBean;
import com.jalnoren.bean.TokenBean;
import com.jalnoren.crypto.RsaHelper;
import com.jalnoren.util.AppUtils;
import com.jalnoren.util.CipherUtils;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.UrlConfig;
import com.jalnoren.util.XmlPrefs;
import com.jalnoren.download.ResultCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 握手与令牌。与服务端完成握手, 获取并缓存加密通信用的令牌。
 */
public class TokenManager {

    // region 单例
    private static class SingletonHolder {
        private static final TokenManager INSTANCE = new TokenManager();
    }

    public static TokenManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Key generation runs here, so the cipher and key fields are filled before any public method
     * can use them.
     */
    private TokenManager() {
        initCrypto();
    }
    // endregion

    // region 字段
    private RsaHelper crypto;
    private String cipher;           // 本地生成的密钥
    private String publicKey;        // 服务端公钥
    private String token;            // 服务端返回并解密后的令牌
    private String encToken;         // 用服务端公钥加密后的令牌, 本地缓存
    private String encAesKey;        // 用服务端公钥加密后的 cipher
    private String clientPublicKey;  // 客户端公钥
    private String clientPrivateKey; // 客户端私钥
    /**
     * Set when fetchPublicKey starts, and cleared only after a token has been decrypted and
     * cached. An error or a status other than "1" leaves it true.
     */
    private boolean requesting;
    private boolean tokenNotified;   // 是否已通知 AppConfigLoader 加载配置
    // endregion

    /**
     * 刷新令牌, 委托给 {@link #prepareToken()}。
     */
    public void refresh() {
        prepareToken();
    }

    /**
     * 准备令牌。先从缓存读取公钥和加密令牌, 都有则直接复用;
     * 否则向服务端发起握手。
     */
    private void prepareToken() {
        loadCachedKeys();
        // A cache hit needs both the server key and the encrypted token; if either is missing, the
        // full handshake runs.
        if (!TextUtils.isEmpty(publicKey) && !TextUtils.isEmpty(encToken)) {
            // 命中缓存, 无需请求服务端
            encAesKey = crypto.encodeWithKeys(cipher, publicKey);
            AppConfigLoader.getInstance().loadConfig();
            tokenNotified = true;
        } else {
            // 无缓存, 发起握手
            fetchPublicKey();
        }
    }

    /**
     * 从 XmlPrefs 或 PrefsUtils 加载公钥和加密令牌。
     */
    private void loadCachedKeys() {
        if (App.useXmlPrefs) {
            publicKey = XmlPrefs.getInstance().getString("pubKey20169");
            encToken = XmlPrefs.getInstance().getString("enToken20169");
        } else {
            publicKey = PrefsUtils.getString("pubKey20169", "");
            encToken = PrefsUtils.getString("enToken20169", "");
        }
    }

    /**
     * Each process gets a new symmetric key and RSA pair, both keys kept in base64.
     */
    private void initCrypto() {
        cipher = CipherUtils.generateKey();
        crypto = new RsaHelper();
        crypto.generateKeyPair();
        clientPublicKey = crypto.getPublicKeyBase64();
        clientPrivateKey = crypto.getPrivateKeyBase64();
    }

    /**
     * 向服务端请求公钥 (握手第一步)。
     */
    public void fetchPublicKey() {
        // Marks the request as in flight before the async call. The callback runs later, and
        // callers can poll isRequesting in the meantime.
        requesting = true;
        ApiServiceHolder.getPrimaryApi()
                .fetchPubKey(UrlConfig.getShakeHandUrl())
                .enqueue(new ResultCallback<PubKeyBean>() {
                    @Override
                    protected void onSuccess(Call<PubKeyBean> call, Response<PubKeyBean> response) {
                        // Only status "1" continues. The PEM header and footer are stripped so
                        // only the key body is stored, and the second step starts only after the
                        // key is saved.
                        if ("1".equals(response.body().getStatus())) {
                            publicKey = response.body().getData().getPubkey();
                            publicKey = publicKey.replace("-----BEGIN PUBLIC KEY-----", "").trim();
                            publicKey = publicKey.replace("-----END PUBLIC KEY-----", "").trim();
                            savePublicKey();
                            fetchToken();
                        }
                    }

                    @Override
                    protected void onError(String error) {
                        AppLog.logError(error);
                    }
                });
    }

    private void savePublicKey() {
        if (App.useXmlPrefs) {
            XmlPrefs.getInstance().putValue("pubKey20169", publicKey);
        } else {
            PrefsUtils.putString("pubKey20169", publicKey);
        }
    }

    /**
     * 向服务端请求令牌 (握手第二步)。
     * 用 cipher 加密时间戳, 连同用服务端公钥加密的 cipher 和客户端公钥一起发送。
     */
    private void fetchToken() {
        try {
            // The timestamp is encrypted with the local cipher, which the server can read only by
            // decrypting encAesKey with its private key.
            String encTimestamp = CipherUtils.encrypt(AppUtils.getTimestamp(), cipher);
            // Wraps the current cipher with the server key; getEncAesKey returns this value
            // afterwards.
            encAesKey = crypto.encodeWithKeys(cipher, publicKey);
            ApiServiceHolder.getPrimaryApi()
                    .fetchToken(UrlConfig.getTokenUrl(), encTimestamp, encAesKey, clientPublicKey)
                    .enqueue(new ResultCallback<TokenBean>() {
                        @Override
                        protected void onSuccess(Call<TokenBean> call, Response<TokenBean> response) {
                            if ("1".equals(response.body().getStatus())) {
                                // 解密服务端返回的令牌
                                token = response.body().getData().getToken();
                                // Decrypted with this process's private key, the pair whose public
                                // half is sent in the request above.
                                token = crypto.decryptWithPrivateKey(token);
                                // An empty or null result (a failed decrypt) means no token;
                                // nothing is cached and config loading is not triggered.
                                if (!TextUtils.isEmpty(token)) {
                                    // The plain token is also stored, under "token", only when
                                    // App's debug flag is set.
                                    if (App.getInstance().debug) {
                                        saveToken();
                                    }

                                    // 用服务端公钥加密令牌后缓存
                                    encToken = crypto.encodeWithKeys(token, publicKey);
                                    saveEncToken();
                                    requesting = false;
                                    // Skips config loading if the cache path already triggered it
                                    // in this process.
                                    if (!tokenNotified) {
                                        AppConfigLoader.getInstance().loadConfig();
                                        tokenNotified = true;
                                    }
                                }
                            }
                        }

                        @Override
                        protected void onError(String error) {
                            AppLog.logError(error);
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while building the request, such as from encryption, are printed;
            // the handshake stops there with requesting still true.
            e.printStackTrace();
        }
    }

    private void saveToken() {
        if (App.useXmlPrefs) {
            XmlPrefs.getInstance().putValue("token", token);
        } else {
            PrefsUtils.putString("token", token);
        }
    }

    private void saveEncToken() {
        if (App.useXmlPrefs) {
            XmlPrefs.getInstance().putValue("enToken20169", encToken);
        } else {
            PrefsUtils.putString("enToken20169", encToken);
        }
    }

    /**
     * Uses the cipher generated for this process. Returns an empty string, not null, when
     * encryption throws; decrypt behaves the same way.
     */
    public String encrypt(String message) {
        String result = "";
        try {
            result = CipherUtils.encrypt(message, cipher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String decrypt(String encrypted) {
        String result = "";
        try {
            result = CipherUtils.decrypt(encrypted, cipher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Null before prepareToken runs; afterwards it holds the cached value or the one from the last
     * successful handshake.
     */
    public String getEncToken() {
        return encToken;
    }

    public String getEncAesKey() {
        return encAesKey;
    }

    public boolean isRequesting() {
        return requesting;
    }
}
