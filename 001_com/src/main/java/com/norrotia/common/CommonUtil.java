package com.norrotia.common;

/**
 * ixserver 공통 기능.
 */
public class CommonUtil {

	/**
	 * ixserver 설치 디렉토리: 시스템 속성 IXSERVER_HOME. 없으면 null.
	 */
	public static String installDir() {
		return System.getProperty("IXSERVER_HOME");
	}
}
