/*
 * Read view of a dataset's columns, rows, name, fragment position and input/output use, for
 * response writers.
 */
package com.norrotia.dataset;

/**
 * 출력 스트림이 읽는 데이터셋.
 */
public interface IDataSet {

	public IDataColumn[] getIDataColumns();

	public IDataRow[] getIDataRows();

	public String getName();

	public boolean isFirstDataSet();

	public boolean isLastDataSet();

	public int getDataRowCnt();

	public boolean isInputUse();
}
