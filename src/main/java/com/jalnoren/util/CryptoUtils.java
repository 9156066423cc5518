/*
 * Encrypts and decrypts strings with Triple DES in CBC mode and with DES, returning Base64 text,
 * and also does plain Base64 through commons-codec. encrypt3DES and decrypt3DES build their key
 * from a fixed prefix and the shared static keySuffix, so keySuffix must hold the same value at
 * decryption as at encryption. The DES methods take the key from the caller and catch every error,
 * returning an empty string instead.
 */
package com.jalnoren.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** 加解密*/

public class CryptoUtils {

	/**
	 * Plaintext bytes use UTF-8, while key bytes come from getBytes() with the platform default
	 * charset.
	 */
	private static final String CHARSET_NAME = "utf-8";

	/** 密匙后缀*/
	public static String keySuffix = "";

	/** 3DES加密，结果为Base64*/
	public static String encrypt3DES(String message) throws Exception {
		// DESedeKeySpec reads the first 24 bytes of this string and throws InvalidKeyException if
		// there are fewer; keySuffix changes the key only where its bytes fall within those 24.
		String key = "KEY_PLACEHOLDER/" + keySuffix;

		String myEncryptionScheme = "desede";
		byte[] arrayBytes = key.getBytes();
		DESedeKeySpec ks = new DESedeKeySpec(arrayBytes);
		SecretKeyFactory skf = SecretKeyFactory.getInstance(myEncryptionScheme);
		SecretKey securekey = skf.generateSecret(ks);
		Cipher cipher = Cipher.getInstance(myEncryptionScheme + "/CBC/PKCS5Padding");
		// DESede in CBC mode needs an 8-byte IV, and decrypt3DES must use these same bytes to
		// reverse the output.
		IvParameterSpec iv = new IvParameterSpec("87654321".getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);

		byte[] plainTextBytes = message.getBytes(CHARSET_NAME);
		byte[] buf = cipher.doFinal(plainTextBytes);
		// Base64.DEFAULT wraps lines at 76 characters and ends with a newline; Base64.decode in
		// decrypt3DES accepts that.
		byte[] base64Bytes = Base64.encode(buf, Base64.DEFAULT);
		String base64EncryptedString = new String(base64Bytes);
		return base64EncryptedString;
	}

	/** 解密*/
	public static String decrypt3DES(String message) throws Exception {
		String key = "KEY_PLACEHOLDER/" + keySuffix;

		String myEncryptionScheme = "desede";
		byte[] arrayBytes = key.getBytes();
		DESedeKeySpec ks = new DESedeKeySpec(arrayBytes);
		SecretKeyFactory skf = SecretKeyFactory.getInstance(myEncryptionScheme);
		SecretKey securekey = skf.generateSecret(ks);
		Cipher cipher = Cipher.getInstance(myEncryptionScheme + "/CBC/PKCS5Padding");
		IvParameterSpec iv = new IvParameterSpec("87654321".getBytes());
		cipher.init(Cipher.DECRYPT_MODE, securekey, iv);

		byte[] encrypted = Base64.decode(message, Base64.DEFAULT);
		// A wrong key or suffix, or altered ciphertext, makes doFinal throw, and the exception
		// propagates to the caller.
		byte[] decrypted = cipher.doFinal(encrypted);
		String finalString = new String(decrypted, CHARSET_NAME);
		return finalString;
	}

	public static String base64Encode(String result) {
		String info = "";
		try {
			/** 先base64加密数据*/
			byte[] hashContent = org.apache.commons.codec.binary.Base64.encodeBase64(result.getBytes(CHARSET_NAME));
			info = new String(hashContent);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return info;
	}

	public static String base64Decode(String result) {
		String info = "";
		try {
			/** 解base64加密数据*/
			byte[] hashContent = org.apache.commons.codec.binary.Base64.decodeBase64(result.getBytes(CHARSET_NAME));
			info = new String(hashContent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return info;
	}

	/** DES加密*/
	public static String encryptDes(String encryptString, String encryptKey) {
		String encryptIs = "";
		try {
			SecureRandom sr = new SecureRandom();
			// DESKeySpec uses the first 8 key bytes and throws on a shorter key; that error, like
			// any other here, is caught and printed, leaving the empty result.
			DESKeySpec deskey = new DESKeySpec(encryptKey.getBytes());
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			SecretKey key = factory.generateSecret(deskey);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);
			byte[] buf = cipher.doFinal(encryptString.getBytes(CHARSET_NAME));
			encryptIs = Base64.encodeToString(buf, Base64.DEFAULT);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return encryptIs;
	}

	/** DES解密*/
	public static String decryptDes(String decryptString, String decryptKey) {
		String decryptIs = "";
		try {
			SecureRandom sr = new SecureRandom();
			DESKeySpec deskey = new DESKeySpec(decryptKey.getBytes());
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			SecretKey key = factory.generateSecret(deskey);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key, sr);
			decryptIs = new String(cipher.doFinal(Base64.decode(decryptString, Base64.DEFAULT)));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return decryptIs;
	}

}
