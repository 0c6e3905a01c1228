package com.norrotia.dataset;

/**
 * 데이터셋의 한 행. 값은 컬럼 순서대로 놓인다.
 */
public interface IDataRow {

	public Object getColumnValue(int index);

	public int size();
}
