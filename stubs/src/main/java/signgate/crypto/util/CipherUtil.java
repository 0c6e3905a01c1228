/*
 * Stand-in for the SignGate library's CipherUtil (not served by any registry). The key file holds
 * the cipher key encrypted under the password; the data cipher is AES from the JDK
 * (stubs.StubCipher) in place of SEED. A failed step answers false or null, and getErrorMsg tells why.
 */
package signgate.crypto.util;

import stubs.StubCipher;

public class CipherUtil {

	private byte[] key;
	private String errorMsg;

	/** Unlocks the cipher key in keyFile with passwd; keyData is not needed by this stand-in. */
	public static byte[] decryptRSA(byte[] keyFile, String passwd, String keyData) throws Exception {
		return StubCipher.decrypt(passwd.getBytes(), keyFile);
	}

	public boolean encryptInitBySeed(byte[] key) {
		return init(key);
	}

	public boolean decryptInit(byte[] key) {
		return init(key);
	}

	public byte[] encryptUpdate(byte[] data) {
		try {
			return StubCipher.encrypt(key, data);
		} catch (Exception e) {
			errorMsg = e.toString();
			return null;
		}
	}

	public byte[] decryptUpdate(byte[] data) {
		try {
			return StubCipher.decrypt(key, data);
		} catch (Exception e) {
			errorMsg = e.toString();
			return null;
		}
	}

	/** encryptUpdate gives the whole cipher text, so nothing is left. */
	public byte[] encryptFinal() {
		key = null;
		return new byte[0];
	}

	public byte[] decryptFinal() {
		key = null;
		return new byte[0];
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	private boolean init(byte[] key) {
		if (key == null || key.length == 0) {
			errorMsg = "no key";
			return false;
		}
		this.key = key;
		return true;
	}
}
