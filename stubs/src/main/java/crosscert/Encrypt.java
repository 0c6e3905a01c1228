/*
 * Stand-in for the CrossCert library's Encrypt (not served by any registry): envelopes data with
 * AES from the JDK (stubs.StubCipher) under the given key. 0 means success, else errcode.
 */
package crosscert;

import stubs.StubCipher;

public class Encrypt {

	public byte[] envelopedbuf;
	public int envelopedlen;
	public int errcode;
	public String errmessage;

	public int EncryptData2(byte[] data, int len, String key, int mode) {
		try {
			byte[] plain = new byte[len];
			System.arraycopy(data, 0, plain, 0, len);
			envelopedbuf = StubCipher.encrypt(key.getBytes(), plain);
			envelopedlen = envelopedbuf.length;
			return 0;
		} catch (Exception e) {
			errcode = 1001;
			errmessage = e.toString();
			return errcode;
		}
	}
}
