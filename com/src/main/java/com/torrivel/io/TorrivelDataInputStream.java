/*
 * Adapts a byte array to ServletInputStream so request readers can read an in-memory packet; both
 * reads delegate and return -1 at the end.
 */
package com.torrivel.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.ServletInputStream;

/**
 * 메모리의 패킷(압축을 푼 요청 등)을 요청 스트림처럼 읽는다.
 */
public class TorrivelDataInputStream extends ServletInputStream {

	private ByteArrayInputStream in;

	public TorrivelDataInputStream(byte[] packet) {
		in = new ByteArrayInputStream(packet);
	}

	public int read() throws IOException {
		return in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}
}
