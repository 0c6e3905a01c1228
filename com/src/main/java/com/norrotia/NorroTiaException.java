package com.norrotia;

/**
 * 결과 메시지에 code 를 싣는 예외.
 */
public class NorroTiaException extends Exception {

	private String code;

	public NorroTiaException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
