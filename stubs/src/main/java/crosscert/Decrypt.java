/*
 * Stand-in for the CrossCert library's Decrypt (not served by any registry): opens what
 * crosscert.Encrypt enveloped. 0 means success, else errcode.
 */
package crosscert;

import stubs.StubCipher;

public class Decrypt {

	public byte[] contentbuf;
	public int contentlen;
	public int errcode;
	public String errmessage;

	public int DecryptData2(byte[] data, int len, String key, int mode) {
		try {
			byte[] enveloped = new byte[len];
			System.arraycopy(data, 0, enveloped, 0, len);
			contentbuf = StubCipher.decrypt(key.getBytes(), enveloped);
			contentlen = contentbuf.length;
			return 0;
		} catch (Exception e) {
			errcode = 1002;
			errmessage = e.toString();
			return errcode;
		}
	}
}
