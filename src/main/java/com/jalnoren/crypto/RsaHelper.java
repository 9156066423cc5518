package com.jalnoren.crypto;

import android.util.Base64;

import com.jalnoren.util.RsaUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * RSA加密、解密工具类
 */
public class RsaHelper {

    public PublicKey publicKey;
    public PrivateKey privateKey;

    /**
     * Makes a fresh 2048-bit RSA pair, replacing any earlier one. If RSA is unavailable the error
     * is only printed, and both keys keep their previous values, null on first use.
     */
    public void generateKeyPair() {
        try {
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
            keyPairGen.initialize(2048);
            KeyPair keyPair = keyPairGen.generateKeyPair();
            publicKey = keyPair.getPublic();
            privateKey = keyPair.getPrivate();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the key pair from generateKeyPair, so call that first.
     */
    public String encryptWithPublicKey(String text) {
        return RsaUtil.encryptWithPublicKey(text, publicKey);
    }

    public String decryptWithPrivateKey(String text) {
        return RsaUtil.decryptWithPrivateKey(text, privateKey);
    }

    /**
     * Encrypts with the public key passed in as a string, not with this object's own pair.
     */
    public String encodeWithKeys(String string, String publicKeyString) {
        return RsaUtil.encryptWithPublicKeyString(string, publicKeyString);
    }

    // 获取公钥的 Base64 编码
    public String getPublicKeyBase64() {
        return Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT);
    }

    // 获取私钥的 Base64 编码
    public String getPrivateKeyBase64() {
        return Base64.encodeToString(privateKey.getEncoded(), Base64.DEFAULT);
    }
}
