package com.norrotia.io;

/**
 * 데이터셋의 버퍼가 찼을 때 그 행들을 받아 기록한다.
 */
public interface BufferFilledListener {

	public void bufferFilled(BufferFilledEvent event);
}
