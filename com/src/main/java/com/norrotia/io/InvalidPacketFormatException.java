package com.norrotia.io;

import java.io.IOException;

/**
 * 요청 패킷의 형식이 맞지 않을 때.
 */
public class InvalidPacketFormatException extends IOException {

	public InvalidPacketFormatException(String message) {
		super(message);
	}
}
