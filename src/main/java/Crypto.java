/*
 * Derives an AES key from a password and uses it to encrypt text to Base64 and decrypt it back.
 * GetKey hashes the password's UTF-8 bytes with SHA-256 and keeps the first 16 bytes, so equal
 * passwords give equal keys. CryptInit stores such a key in the static field, and callers pass
 * that field to Encrypt and Decrypt.
 */
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sifrovani komunikace s nadrazenym systemem: AES/ECB/PKCS5Padding, klic z prvnich 16 bajtu
 * SHA-256 hesla, sifrovany text v Base64.
 */
public class Crypto {
	/**
	 * Stays null until CryptInit has run.
	 */
	static SecretKeySpec key;

	public static void CryptInit(String password) {
		key = GetKey(password);
	}

	public static SecretKeySpec GetKey(String password) {
		try {
			// Every Java platform must provide SHA-256, so the catch below does not fire in
			// practice.
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String Encrypt(String text, SecretKeySpec key) throws GeneralSecurityException {
		// PKCS5 padding rounds up to whole 16-byte blocks, so 5 bytes of text give 16 cipher bytes
		// and 24 Base64 characters.
		return Base64.getEncoder().encodeToString(GetCipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Text that is not Base64 throws IllegalArgumentException, a wrong key GeneralSecurityException.
	 */
	public static String Decrypt(String text, SecretKeySpec key) throws GeneralSecurityException {
		return new String(GetCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static Cipher GetCipher(int mode, SecretKeySpec key) throws GeneralSecurityException {
		// A fresh Cipher is created for each call because a Cipher instance carries state.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher;
	}
}
