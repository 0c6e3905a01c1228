package com.norrotia.io;

import java.io.IOException;

/**
 * 응답 패킷을 만들 수 없을 때.
 */
public class PacketMakeException extends IOException {

	public PacketMakeException(String message) {
		super(message);
	}
}
