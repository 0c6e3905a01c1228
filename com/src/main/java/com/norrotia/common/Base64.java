/*
 * Static wrappers that Base64-encode and decode whole byte arrays with the standard
 * java.util.Base64 basic codec.
 */
package com.norrotia.common;

/**
 * Base64 부호화. java.util.Base64 를 쓴다.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getDecoder().decode(data);
	}
}
