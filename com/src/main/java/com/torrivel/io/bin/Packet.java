package com.torrivel.io.bin;

/**
 * 128 byte 패킷 헤더의 고정값: 프레임 표시와 채널 종류.
 */
public class Packet {

	/** 헤더 길이(데이터 시작 위치) */
	public static final byte[] DATAFRAME_OFFSET = { '0', '1', '2', '8' };

	public static final byte[] DATAFRAME_MARK = { 'T', 'R', 'V', 'L' };

	public static final byte[] CHANNEL_INFO = { 'I', 'N' };

	public static final byte[] CHANNEL_DATASET = { 'D', 'S' };

	public static final byte[] CHANNEL_RESULT = { 'R', 'S' };
}
