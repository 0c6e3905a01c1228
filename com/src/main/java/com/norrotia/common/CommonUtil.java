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

	/**
	 * XML 의 문자 데이터와 속성 값에 넣을 수 있게 &amp;, &lt;, &gt;, ", ' 를 문자 참조로 바꾼다. null 은 그대로.
	 */
	public static String escapeXml(String text) {
		if (text == null) return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
