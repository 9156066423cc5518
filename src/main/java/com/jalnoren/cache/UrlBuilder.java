/*
 * Turns an encrypted byte block into a string with DES: buildKey makes a DES key from a string's
 * bytes, and decrypt uses that key on the data. A system property, when set, replaces the
 * decrypted result entirely. Failures in either step are rethrown unchecked.
 */
package com.jalnoren.cache;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

class UrlBuilder {


    /**
     * 生成des密钥
     * @param keyBytes 密钥字符串
     * @return des密钥
     */
    public static SecretKey buildKey(String keyBytes) {
        SecretKey securekey = null;
        try {
            //密钥相关转换工作
            DESKeySpec dks = new DESKeySpec(keyBytes.getBytes());
            // JCA algorithm names are case-insensitive, so "des" finds the DES factory.
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("des");
            securekey = keyFactory.generateSecret(dks);
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
        return securekey;
    }

    /**
     * 采用des加密方式解密生成URL
     */
    public static String decrypt(byte[] encryptedData,SecretKey securekey) {
        // The setting aiolos.server, when set, points every address at that server instead.
        String server = System.getProperty("aiolos.server");
        if (server != null) {
            // The property value is returned as is, with no decryption.
            return server;
        }
        String out = null;
        try {
            SecureRandom sr = new SecureRandom();
            // With no mode or padding given, the provider's defaults for DES apply.
            Cipher cipher = Cipher.getInstance("des");
            cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
            //真正开始解密操作
            byte[] decryptedBytes = cipher.doFinal(encryptedData);
            // The decrypted bytes are read with the platform default charset.
            out = new String(decryptedBytes);
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
        return out;
    }

    // 不包装地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws E {
        throw (E) ex;
    }
}
