/*
 * Holds fixed default lengths for unsized columns (255 for strings, 10 for integers, 18 integer
 * plus 5 fraction digits for decimals) and one rounding mode per instance.
 */
package com.torrivel.common;

/**
 * 크기가 정해지지 않은 컬럼에 쓰는 기본 길이와 실수의 반올림(R)/절사(C) 방식.
 */
public class TorrivelVariable {

	private static final int STR_LENGTH = 255;
	private static final int INT_LENGTH = 10;
	private static final int DEC_INT_LENGTH = 18;
	private static final int DEC_FRACTION_LENGTH = 5;

	/**
	 * TorrivelDataOutputStream checks only for 'C', which truncates decimals; any other value
	 * rounds half up.
	 */
	private char roundMode;

	public TorrivelVariable(char roundMode) {
		this.roundMode = roundMode;
	}

	public int getStrLength() {
		return STR_LENGTH;
	}

	public int getIntLength() {
		return INT_LENGTH;
	}

	public int getDecIntLength() {
		return DEC_INT_LENGTH;
	}

	public int getDecFractionLength() {
		return DEC_FRACTION_LENGTH;
	}

	public char getRoundMode() {
		return roundMode;
	}
}
