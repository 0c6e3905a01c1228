package com.norrotia.common.crypto.rsa;

/**
 * resource bundle 조회에 사용하는 패키지 이름.
 */
public class RsaConstants {
	public static final String PACKAGE_NAME   = "com.norrotia.common.crypto.rsa";
}
