/*
 * Stand-in for the SECUI TrustNet session (not served by any registry): enciphers with AES from
 * the JDK (stubs.StubCipher) under the key, the cipher text as Base64.
 */
package secui.trustnet.app;

import java.util.Base64;

import stubs.StubCipher;

public class SecuiSession {

	private static final String ENC_ALGO = "AES";

	public String SecuiGetEncAlgo() {
		return ENC_ALGO;
	}

	public String SecuiEncipher(String key, String text) throws Exception {
		return Base64.getEncoder().encodeToString(StubCipher.encrypt(key.getBytes(), text.getBytes()));
	}

	public String MDecipher(String algo, String key, String text) throws Exception {
		if (!ENC_ALGO.equals(algo))
			throw new Exception("unknown algorithm: " + algo);
		return new String(StubCipher.decrypt(key.getBytes(), Base64.getDecoder().decode(text)));
	}
}
