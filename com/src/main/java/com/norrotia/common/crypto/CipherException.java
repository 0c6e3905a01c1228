/*
 * Checked exception for cipher adapter failures, with a message, an underlying cause, or both.
 */
package com.norrotia.common.crypto;

/**
 * 암호화 모듈 Adapter 에서 발생하는 예외.
 */
public class CipherException extends Exception {

	public CipherException(String message) {
		super(message);
	}

	public CipherException(String message, Throwable cause) {
		super(message, cause);
	}

	public CipherException(Throwable cause) {
		super(cause);
	}
}
