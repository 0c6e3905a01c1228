package com.torrivel;

import com.norrotia.dataset.IDataColumn;
import com.norrotia.dataset.IDataRow;
import com.norrotia.dataset.IDataSet;
import com.norrotia.io.BufferFilledEvent;
import com.norrotia.io.BufferFilledListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 컬럼과 행을 가진 데이터셋. <br>
 * fragment 로 리스너가 설정되면 정해진 행 수가 찰 때마다 리스너로 넘기고 그 행들을 비운다.
 */
public class TorrivelDataSet implements IDataSet {

	private String name;
	protected boolean inputUse = true;
	private List columns = new ArrayList();
	private List rows = new ArrayList();
	private boolean firstDataSet = true;
	private BufferFilledListener listener;
	private int bufferRows;

	public TorrivelDataSet() {
		this("");
	}

	public TorrivelDataSet(String name) {
		this.name = name;
	}

	/**
	 * @param inputUse 요청의 입력용(I) 데이터셋이면 true, 출력용(O)이면 false
	 */
	public TorrivelDataSet(String name, boolean inputUse) {
		this(name);
		this.inputUse = inputUse;
	}

	public String getName() {
		return name;
	}

	public void addDataColumn(TorrivelDataColumn column) {
		columns.add(column);
	}

	public void addDataColumns(TorrivelDataColumn[] columns) {
		for (int i = 0; i < columns.length; i++) {
			addDataColumn(columns[i]);
		}
	}

	public TorrivelDataColumn[] getDataColumns() {
		return (TorrivelDataColumn[])columns.toArray(new TorrivelDataColumn[columns.size()]);
	}

	public TorrivelDataColumn getDataColumn(int index) {
		return (TorrivelDataColumn)columns.get(index);
	}

	public int getDataColCnt() {
		return columns.size();
	}

	public TorrivelDataRow newDataRow() {
		return new TorrivelDataRow(0, columns.size());
	}

	public void addDataRow(TorrivelDataRow row) {
		rows.add(row);
		if (listener != null && bufferRows > 0 && rows.size() >= bufferRows) {
			listener.bufferFilled(new BufferFilledEvent(this));
			rows.clear();
			firstDataSet = false;
		}
	}

	public void addDataRows(TorrivelDataRow[] rows) {
		for (int i = 0; i < rows.length; i++) {
			addDataRow(rows[i]);
		}
	}

	public TorrivelDataRow[] getDataRows() {
		return (TorrivelDataRow[])rows.toArray(new TorrivelDataRow[rows.size()]);
	}

	public int getDataRowCnt() {
		return rows.size();
	}

	/**
	 * 아직 어떤 행도 리스너로 넘어가지 않았으면 true.
	 */
	public boolean isFirstDataSet() {
		return firstDataSet;
	}

	/**
	 * 조각이 스스로 마지막임을 표시하지는 않는다: 데이터셋은 스트림의 write 로 끝난다.
	 */
	public boolean isLastDataSet() {
		return false;
	}

	public boolean isInputUse() {
		return inputUse;
	}

	public IDataColumn[] getIDataColumns() {
		return getDataColumns();
	}

	public IDataRow[] getIDataRows() {
		return getDataRows();
	}

	/**
	 * rows 개의 행이 찰 때마다 listener 로 넘긴다. 0 이면 넘기지 않는다.
	 */
	public void setBufferFilledListener(BufferFilledListener listener, int rows) {
		this.listener = listener;
		this.bufferRows = rows;
	}
}
