/*
 * Stand-in for the INISAFE Net library's exception (not served by any registry).
 */
package com.initech.inisafe.cs;

public class INISAFENetException extends Exception {

	public INISAFENetException(String message) {
		super(message);
	}
}
