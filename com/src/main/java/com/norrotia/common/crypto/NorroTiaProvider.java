package com.norrotia.common.crypto;

import java.util.HashMap;

/**
 * 설정 파일의 crypto 항목: Adapter 클래스 이름(spi)과 그 param 들.
 */
public class NorroTiaProvider {

	private String securityProvider;
	private HashMap parameters;

	public NorroTiaProvider(String securityProvider, HashMap parameters) {
		this.securityProvider = securityProvider;
		this.parameters = parameters;
	}

	public String getSecurityProvider() {
		return securityProvider;
	}

	/**
	 * Adapter 생성자는 (String, HashMap) 이므로 HashMap 을 돌려준다.
	 */
	public HashMap getParameters() {
		return parameters;
	}
}
