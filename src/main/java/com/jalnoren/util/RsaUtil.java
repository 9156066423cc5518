/*
 * RSA helpers that work on Base64 text. Keys are parsed from Base64 DER (X.509 for public, PKCS#8
 * for private), content strings are encrypted to Base64 ciphertext, and ciphertext is decoded and
 * decrypted back to a string. The encrypt and decrypt methods catch cryptographic exceptions,
 * print them and return null, so callers must check for null. Public-key encryption pairs with
 * decryptWithPrivateKey, and private-key encryption pairs with decryptWithPublicKey.
 */
package com.jalnoren.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {

    /**
     * ECB with RSA handles a single block, so PKCS#1 v1.5 padding caps plaintext at the key size
     * in bytes minus 11: a 2048-bit key allows 256 - 11 = 245 bytes, and longer content throws
     * IllegalBlockSizeException, which turns the result into null.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * parsePublicKey 根据本地字符串，还原公钥
     */
    public static PublicKey parsePublicKey(String data) throws Exception {
        byte[] bytes = decodeBase64(data);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(bytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // A key that does not parse throws InvalidKeySpecException to the caller.
        return keyFactory.generatePublic(x509KeySpec);
    }

    /**
     * parsePrivateKey 根据本地字符串，还原秘钥
     */
    public static PrivateKey parsePrivateKey(String data) throws Exception {
        byte[] bytes = decodeBase64(data);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(bytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(pkcs8KeySpec);
    }

    /**
     * encryptWithPublicKey 使用公钥加密
     */
    public static String encryptWithPublicKey(String content,
        PublicKey publicKey) {
        String encryptString = null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // getBytes uses the platform default charset; the decrypt methods rebuild the string
            // with the same default, so both sides must share it.
            byte[] data = content.getBytes();
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encrypt = cipher.doFinal(data);
            encryptString = encodeBase64(encrypt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        // Exceptions outside the caught types still propagate, such as a NullPointerException for
        // null content.
        return encryptString;
    }

    public static String encryptWithPublicKeyString(String content,
        String keyString) {
        // Unlike encryptWithPublicKey, the final catch of Exception also turns key-parsing errors
        // and any runtime exception into a null result.
        String encryptString = null;
        try {
            // 1.将公钥字串解码成公钥对象
            PublicKey pubKey = RsaUtil.parsePublicKey(keyString);
            // 2.加密
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            byte[] data = content.getBytes();
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            byte[] encrypt = cipher.doFinal(data);
            encryptString = encodeBase64(encrypt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptString;
    }

    /**
     * decryptWithPublicKey 公钥解密
     */
    public String decryptWithPublicKey(String encryptString, PublicKey publicKey) {
        // Unlike most methods here this is an instance method, so it needs an RsaUtil object; it
        // reverses encryptWithPrivateKey.
        String decryptString = null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            byte[] decrypt = cipher.doFinal(decodeBase64(encryptString));
            decryptString = new String(decrypt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return decryptString;
    }

    /**
     * encryptWithPrivateKey 使用私钥加密
     */
    public String encryptWithPrivateKey(String content, PrivateKey privateKey) {
        // Also an instance method; its output goes through Base64.encodeToString directly rather
        // than through encodeBase64.
        String encryptString = null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            byte[] data = content.getBytes();
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            byte[] encrypt = cipher.doFinal(data);
            // The same encoding as encodeBase64, so output includes line breaks every 76
            // characters.
            encryptString = Base64.encodeToString(encrypt, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return encryptString;
    }

    /**
     * decryptWithPrivateKey 使用私钥解密
     */
    public static String decryptWithPrivateKey(String encryptString,
        PrivateKey privateKey) {
        String decryptString = null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // decodeBase64 accepts the line breaks that the DEFAULT encoding inserts, so output of
            // the encrypt methods decodes as is.
            byte[] decrypt = cipher.doFinal(decodeBase64(encryptString));
            decryptString = new String(decrypt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return decryptString;
    }

    /**
     * With DEFAULT the text also ends in a newline, so keep that in mind when comparing or
     * concatenating it.
     */
    public static String encodeBase64(byte[] binaryData) {
        return Base64.encodeToString(binaryData, Base64.DEFAULT);
    }

    public static byte[] decodeBase64(String base64String) {
        // Malformed Base64 throws IllegalArgumentException, which the decrypt methods do not
        // catch, so it reaches their callers.
        return Base64.decode(base64String, Base64.DEFAULT);
    }
}
