package com.torrivel;

/**
 * 결과 메시지에 type 과 code 를 싣는 예외.
 */
public class TorrivelException extends Exception {

	private String type;
	private String code;

	public TorrivelException(String type, String code, String message) {
		super(message);
		this.type = type;
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public String getCode() {
		return code;
	}
}
