package com.norrotia.io;

import java.io.InputStream;

/**
 * 요청 본문에서 NorroTiaDataSet 을 읽는 스트림의 기반 클래스.
 */
public class NorroTiaInputStream {

	protected InputStream is;

	public NorroTiaInputStream(InputStream is) {
		this.is = is;
	}
}
