/*
 * Stand-in helper shared by the stand-ins in stubs/: not the outside libraries' code.
 * AES (ECB, PKCS#5) from the JDK with a 16-byte key taken from the SHA-256 of a key text.
 */
package stubs;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StubCipher {

	private StubCipher() {
	}

	public static byte[] key(byte[] keyText) throws GeneralSecurityException {
		return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(keyText), 16);
	}

	public static byte[] encrypt(byte[] key, byte[] data) throws GeneralSecurityException {
		return run(Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] decrypt(byte[] key, byte[] data) throws GeneralSecurityException {
		return run(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] run(int mode, byte[] key, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key(key), "AES"));
		return cipher.doFinal(data);
	}
}
