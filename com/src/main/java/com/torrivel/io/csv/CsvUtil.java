package com.torrivel.io.csv;

/**
 * CSV 값 처리.
 */
public class CsvUtil {

	/**
	 * 쉼표, 따옴표, 줄바꿈이 있는 값은 따옴표로 감싸고 안의 따옴표는 두 번 쓴다. null 은 빈 값.
	 */
	public static String escape(String value) {
		if (value == null) return "";
		if (value.indexOf(',') < 0 && value.indexOf('"') < 0 && value.indexOf('\r') < 0 && value.indexOf('\n') < 0) {
			return value;
		}
		return '"' + value.replaceAll("\"", "\"\"") + '"';
	}
}
