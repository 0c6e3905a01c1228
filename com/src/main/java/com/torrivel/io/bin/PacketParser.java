package com.torrivel.io.bin;

import com.torrivel.io.TorrivelDataInputStream;

import java.io.IOException;

/**
 * client 가 보낸 요청 패킷을 데이터셋으로 읽는다.
 */
public interface PacketParser {

	public void parse() throws IOException;

	public void parse(TorrivelDataInputStream idis) throws IOException;

	public int identity();
}
