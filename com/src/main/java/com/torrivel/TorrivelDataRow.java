/*
 * Ordered list of column values for one row, appended by addColumnValue or placed by index with
 * setString.
 */
package com.torrivel;

import com.norrotia.dataset.IDataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * 데이터셋의 한 행.
 */
public class TorrivelDataRow implements IDataRow {

	private List values;

	/**
	 * @param recordLength 전송된 행의 길이
	 * @param columnCount  컬럼 수
	 */
	public TorrivelDataRow(int recordLength, int columnCount) {
		// columnCount only presizes the list's capacity; the row starts with size 0.
		values = new ArrayList(columnCount);
	}

	public void addColumnValue(Object value) {
		values.add(value);
	}

	public void setString(int index, String value) {
		// Pads with nulls until index is valid. For example, setString(3, v) on an empty row gives
		// null, null, null, v.
		while (values.size() <= index) {
			values.add(null);
		}
		values.set(index, value);
	}

	public Object getColumnValue(int index) {
		return values.get(index);
	}

	public int size() {
		return values.size();
	}
}
