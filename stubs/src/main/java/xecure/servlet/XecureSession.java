/*
 * Stand-in for the Xecure session (not served by any registry): holds the session id that keys
 * xecure.crypto.Cipher.
 */
package xecure.servlet;

public class XecureSession {

	private String id;

	public XecureSession(XecureConfig config, String id, String path, String mode) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
