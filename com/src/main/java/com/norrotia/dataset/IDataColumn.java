/*
 * Read access to a column's name, numeric type code and size.
 */
package com.norrotia.dataset;

/**
 * 데이터셋의 컬럼 정보.
 */
public interface IDataColumn {

	public String getColName();

	public int getColType();

	public int getSize();
}
