/*
 * Stand-in for the SignGate library's Base64 exception (not served by any registry).
 */
package signgate.crypto.util;

public class a extends Exception {

	public a(String message) {
		super(message);
	}
}
