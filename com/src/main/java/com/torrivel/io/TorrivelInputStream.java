package com.torrivel.io;

import java.io.InputStream;

/**
 * 요청 본문에서 TorrivelDataSet 을 읽는 스트림의 기반 클래스.
 */
public class TorrivelInputStream {

	protected InputStream is;

	public TorrivelInputStream(InputStream is) {
		this.is = is;
	}
}
