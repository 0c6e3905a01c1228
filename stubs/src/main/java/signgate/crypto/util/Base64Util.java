/*
 * Stand-in for the SignGate library's Base64Util (not served by any registry): hands on to
 * java.util.Base64.
 */
package signgate.crypto.util;

import java.util.Base64;

public class Base64Util {

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) throws a {
		try {
			return Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new a(e.getMessage());
		}
	}
}
