/*
 * Stand-in for the Xecure block cipher (not served by any registry): AES from the JDK
 * (stubs.StubCipher) keyed by the session id, the cipher text as Base64.
 */
package xecure.crypto;

import java.util.Base64;

import stubs.StubCipher;
import xecure.servlet.XecureConfig;
import xecure.servlet.XecureSession;

public class Cipher {

	public Cipher(XecureConfig config) {
	}

	public String BlockEncrypt(XecureSession session, String text) throws Exception {
		return Base64.getEncoder().encodeToString(StubCipher.encrypt(session.getId().getBytes(), text.getBytes()));
	}

	public String BlockDecrypt(XecureSession session, String text) throws Exception {
		return new String(StubCipher.decrypt(session.getId().getBytes(), Base64.getDecoder().decode(text)));
	}
}
