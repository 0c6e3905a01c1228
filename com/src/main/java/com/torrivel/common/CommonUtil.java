package com.torrivel.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * torrivel 공통 기능.
 */
public class CommonUtil {

	private static String installDir;

	/**
	 * 웹 애플리케이션의 WEB-INF/ 폴더('/' 로 끝남). TorrivelFilter 가 시작될 때 정해진다.
	 */
	public static String installDir() {
		return installDir;
	}

	public static void setInstallDir(String dir) {
		installDir = dir;
	}

	/**
	 * n byte 를 읽어 버린다. 스트림이 먼저 끝나면 IOException.
	 */
	public static void skip(InputStream in, int n) throws IOException {
		for (int i = 0; i < n; i++) {
			if (in.read() == -1) throw new IOException("No more data to be read from inputstream is exist");
		}
	}

	/** 4 byte big-endian 정수 */
	public static int b2Int(byte[] b) {
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	/** DeflaterOutputStream 으로 압축된 byte 를 푼다. */
	public static byte[] deCompress(byte[] data) throws IOException {
		InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
