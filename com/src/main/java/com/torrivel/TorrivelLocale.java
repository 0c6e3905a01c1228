/*
 * Immutable holder of the two charset names read from the charset element's default and post
 * attributes.
 */
package com.torrivel;

/**
 * 설정 파일의 charset 항목: 응답과 요청의 문자셋.
 */
public class TorrivelLocale {

	private String charsetDefault;
	private String charsetPost;

	public TorrivelLocale(String charsetDefault, String charsetPost) {
		this.charsetDefault = charsetDefault;
		this.charsetPost = charsetPost;
	}

	public String charsetDefault() {
		return charsetDefault;
	}

	public String charsetPost() {
		return charsetPost;
	}
}
