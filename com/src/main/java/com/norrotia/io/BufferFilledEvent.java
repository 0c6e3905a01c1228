/*
 * Carries the dataset whose buffered rows are ready, handed to a BufferFilledListener.
 */
package com.norrotia.io;

import com.norrotia.dataset.IDataSet;

/**
 * 데이터셋의 버퍼가 찼음을 알리는 이벤트.
 */
public class BufferFilledEvent {

	private IDataSet dataSet;

	public BufferFilledEvent(IDataSet dataSet) {
		this.dataSet = dataSet;
	}

	public IDataSet getIDataSet() {
		return dataSet;
	}
}
