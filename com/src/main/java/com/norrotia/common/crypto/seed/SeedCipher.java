package com.norrotia.common.crypto.seed;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED 128bit 블록 암호 (ECB), ANSI X.923 패딩. 블록 연산은 BouncyCastle 의 SEEDEngine 이 한다.
 */
public class SeedCipher {

	private static final int BLOCK_SIZE = 16;

	private final Padding padding = new AnsiX923Padding();

	/**
	 * 키 문자열의 byte 를 16 byte 로 자르거나 0 으로 채운 키.
	 */
	public byte[] makeKey(String keyData) {
		byte[] key = new byte[BLOCK_SIZE];
		byte[] src = keyData.getBytes();
		System.arraycopy(src, 0, key, 0, Math.min(src.length, BLOCK_SIZE));
		return key;
	}

	/** 문자열(기본 charset)을 암호화한다. */
	public byte[] encrypt(String src, byte[] key) {
		return encrypt(src.getBytes(), key);
	}

	/** byte 를 암호화한다. */
	public byte[] encrypt(byte[] data, byte[] key) {
		return process(true, padding.pad(data, BLOCK_SIZE), key);
	}

	/** 문자열을 암호화하여 암호 byte 를 charset 의 문자열로 돌려준다. */
	public String encryptToString(String src, byte[] key, String charset) throws Exception {
		return new String(encrypt(src, key), charset);
	}

	/** 복호화하여 평문 byte 를 charset 의 문자열로 돌려준다. */
	public String decryptToString(byte[] data, byte[] key, String charset) throws Exception {
		return new String(decrypt(data, key), charset);
	}

	/** byte 를 복호화한다. */
	public byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return padding.unpad(process(false, data, key), BLOCK_SIZE);
	}

	/** 복호화하여 기본 charset 의 문자열로 돌려준다. */
	public String decryptToString(byte[] data, byte[] key) throws Exception {
		return new String(decrypt(data, key));
	}

	private byte[] process(boolean encrypt, byte[] data, byte[] key) {
		SEEDEngine engine = new SEEDEngine();
		engine.init(encrypt, new KeyParameter(key));
		byte[] out = new byte[data.length];
		for (int i = 0; i + BLOCK_SIZE <= data.length; i += BLOCK_SIZE) {
			engine.processBlock(data, i, out, i);
		}
		return out;
	}
}
