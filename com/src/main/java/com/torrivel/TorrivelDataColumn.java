/*
 * Mutable column description: name, type code and size, plus key type, decimal places and a
 * rounding-mode character. Size, dec and roundMode can be changed after construction.
 */
package com.torrivel;

import com.norrotia.dataset.IDataColumn;

/**
 * 컬럼 정보. type 1: 문자열, 2: 정수, 4: 실수, 8: 날짜, 9: 파일.
 */
public class TorrivelDataColumn implements IDataColumn {

	private String colName;
	private int colType;
	private int size;
	/**
	 * 0 unless the five-argument constructor supplies it.
	 */
	private int keyType;
	/**
	 * -1 when no decimal count was given, as with the three-argument constructor.
	 */
	private int dec = -1;
	/**
	 * The NUL character until setRoundMode sets a mode.
	 */
	private char roundMode = '\0';

	public TorrivelDataColumn(String colName, int colType, int size) {
		this.colName = colName;
		this.colType = colType;
		this.size = size;
	}

	public TorrivelDataColumn(String colName, int colType, int size, int keyType, int dec) {
		this(colName, colType, size);
		this.keyType = keyType;
		this.dec = dec;
	}

	public String getColName() {
		return colName;
	}

	public int getColType() {
		return colType;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getKeyType() {
		return keyType;
	}

	public int getDec() {
		return dec;
	}

	public void setDec(int dec) {
		this.dec = dec;
	}

	public char getRoundMode() {
		return roundMode;
	}

	public void setRoundMode(char roundMode) {
		this.roundMode = roundMode;
	}
}
