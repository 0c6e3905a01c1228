/*
 * Stand-in for the CrossCert library's Base64 (not served by any registry): hands on to
 * java.util.Base64; the result is left in contentbuf and contentlen.
 */
package crosscert;

public class Base64 {

	public byte[] contentbuf;
	public int contentlen;

	public void Encode(byte[] data, int len) {
		byte[] src = new byte[len];
		System.arraycopy(data, 0, src, 0, len);
		contentbuf = java.util.Base64.getEncoder().encode(src);
		contentlen = contentbuf.length;
	}

	public void Decode(byte[] data, int len) {
		byte[] src = new byte[len];
		System.arraycopy(data, 0, src, 0, len);
		contentbuf = java.util.Base64.getDecoder().decode(src);
		contentlen = contentbuf.length;
	}
}
