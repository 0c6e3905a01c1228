package com.torrivel.io;

import com.torrivel.TorrivelDataSet;
import com.norrotia.io.BufferFilledListener;

import java.io.IOException;
import java.io.OutputStream;

/**
 * TorrivelDataSet 을 응답으로 기록하는 스트림의 기반 클래스. <br>
 * fragment 로 데이터셋을 맡으면 정해진 행 수마다 bufferFilled 로 그 행들을 기록한다.
 */
public abstract class TorrivelOutputStream implements BufferFilledListener {

	protected OutputStream os;
	private int firstRowSize;

	public TorrivelOutputStream(OutputStream os, int firstRowSize) {
		this.os = os;
		this.firstRowSize = firstRowSize;
	}

	public void fragment(TorrivelDataSet dataSet) {
		fragment(dataSet, firstRowSize);
	}

	public void fragment(TorrivelDataSet dataSet, int rows) {
		dataSet.setBufferFilledListener(this, rows);
	}

	public abstract void write(TorrivelDataSet dataSet) throws IOException;

	public abstract void write(TorrivelDataSet dataSet, int rows) throws IOException;

	public abstract void close() throws IOException;

	public abstract void writeTo(OutputStream os);
}
