/*
 * Stores string pairs in a named SharedPreferences file, with each value encrypted by AES in CBC
 * mode and, when enabled, each key encrypted by AES in ECB mode, both Base64 encoded. The
 * constructor builds three ciphers and initializes them from one secret hashed with SHA-256, so
 * the same secret must be used on every run for stored values to decrypt. putValue and getValue
 * pass the caller's key through encryptKey before touching the file, and getValue turns any
 * decrypt failure into the caller's default.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedPreferences {
	
	private final Cipher encryptCipher;
	private final Cipher decryptCipher;
	private final Cipher ecbCipher;
	
	private static EncryptedPreferences instance;
	private final boolean encryptionEnabled;
	
	private final SharedPreferences preferences;
	
	/**
	 * Only the first call creates the instance; later calls return it unchanged and ignore their
	 * context and id. The id names the file, and the id with the suffix Key appended forms the
	 * secret.
	 */
	public static EncryptedPreferences getInstance(Context context, String id) {
		if (instance == null) {
			instance = new EncryptedPreferences(context, id, id+"Key", true);
		}
		return instance;
	}
	
	/**
	 * Every cipher failure, such as bad padding from a different key, is rethrown as the unchecked
	 * CryptoException.
	 */
	private static byte[] runCipher(Cipher cipher, byte[] input) {
		try {
			return cipher.doFinal(input);
		} catch (Exception e) {
			throw new CryptoException(e);
		}
	}
	
	private void storeEncrypted(String key, String value) {
		String encrypted = encryptWith(value, encryptCipher);

		// commit writes synchronously, so the value is on disk when putValue returns.
		preferences.edit().putString(key, encrypted).commit();
	}
	
	private String encryptKey(String key) {
		if (!this.encryptionEnabled) {
			return key;
		}
		// ECB takes no IV, so the same key always encrypts to the same text; that repeatability is
		// what lets getValue find the entry putValue wrote.
		return encryptWith(key, ecbCipher);
	}
	
	protected String encryptWith(String value, Cipher cipher) {
		try {
			byte[] input = value.getBytes("UTF-8");
			byte[] encrypted = runCipher(cipher, input);
			// NO_WRAP keeps the Base64 on one line with no trailing newline.
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}
	}
	
	protected IvParameterSpec createIv() {
		// For AES the block size is 16, so the IV takes the first 16 bytes of the fixed literal
		// below, and the literal must be at least one block long. The IV is therefore the same on
		// every run, which decryptCipher relies on to reverse what encryptCipher wrote earlier.
		byte[] randomIv = new byte[encryptCipher.getBlockSize()];
		
		for (int idx = 0; idx < encryptCipher.getBlockSize(); ++idx) {
			randomIv[idx] = (byte)("fldsjfodasjifudslfjdsaofshaufihadsf").getBytes()[idx];
		}
		
		return new IvParameterSpec(randomIv);
	}
	
	protected void initCiphers(String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
		IvParameterSpec iv = createIv();
		SecretKeySpec skeySpec = createKey(key);
		
		// Both CBC ciphers get the same key and IV so that decryptValue reverses encryptWith.
		encryptCipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
		decryptCipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
		ecbCipher.init(Cipher.ENCRYPT_MODE, skeySpec);
	}
	
	public void putValue(String key, String value) {
		if (value == null) {
			// The key goes through the same encryptKey step as in the else branch, so a null value
			// removes exactly the entry a non-null one would write.
			preferences.edit().remove(encryptKey(key)).commit();
		} else {
			this.storeEncrypted(encryptKey(key), value);
		}
	}
	
	public String getValue(String key, String defaultValue) {

		try {
			// Any exception here, such as bad Base64 or a value written under another secret, is
			// printed, and the default is returned instead.
			if (preferences.contains(encryptKey(key))) {
				String encrypted = preferences.getString(encryptKey(key), "");
				return decryptValue(encrypted);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
	
	protected SecretKeySpec createKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// SHA-256 yields 32 bytes, so a secret of any length becomes a 256-bit AES key.
		byte[] keyBytes = sha256(key);
		SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
		return skeySpec;
	}
	
	public void commit2() {
		preferences.edit().commit();
	}
	
	protected byte[] sha256(String s) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
		digest.reset();
		return digest.digest(s.getBytes("UTF-8"));
	}
	
	public static class CryptoException extends RuntimeException {
		public CryptoException(Throwable cause) {
			super(cause);
		}
	}
	
	protected String decryptValue(String value) {
		// Exact reverse of encryptWith: Base64 decode, CBC decrypt, then UTF-8 decode.
		byte[] encryptedValue = Base64.decode(value, Base64.NO_WRAP);
		byte[] decryptedValue = runCipher(decryptCipher, encryptedValue);

		try {return new String(decryptedValue, "UTF-8");} catch (UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}
	}
	
	/**
	 * @param ctx The context used to open the preferences
	 * @param pkgName The name of the SharedPreferences file
	 * @param secret A secret from which the encryption key is derived
	 * @param encryptKeys true if all keys stored to Preferences should be encrypted as well
	 */
	public EncryptedPreferences(Context ctx, String pkgName, String secret, boolean encryptKeys) {
		
		try {
			// The ciphers must exist before initCiphers runs, since it initializes these fields in
			// place.
			this.encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			this.decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			this.ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			
			this.initCiphers(secret);
			
			this.preferences = ctx.getSharedPreferences(pkgName, Context.MODE_PRIVATE);
			
			this.encryptionEnabled = encryptKeys;
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e);
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException(e);
		}
	}
	
}
