/*
 * Builds its key bytes once, at construction, by reading an encrypted key file named in configInfo
 * and unlocking it with CipherUtil.decryptRSA, the password and keyData. BlockEncrypt turns the
 * string into bytes in the platform default charset, runs encryptInitBySeed, encryptUpdate and
 * encryptFinal on the shared CipherUtil, and Base64-encodes the output. BlockDecrypt reverses that
 * with Base64 decoding, decryptInit, decryptUpdate, decryptFinal and a default-charset String.
 * Each call re-initializes the same CipherUtil, so calls on one instance go through one shared
 * object, and null text gives the empty string.
 */
package com.norrotia.common.crypto.impl;

import com.norrotia.common.StringManager;
import com.norrotia.common.crypto.CipherException;
import com.norrotia.common.crypto.NorroTiaCipher;

import java.util.HashMap;

import signgate.crypto.util.Base64Util;
import signgate.crypto.util.CipherUtil;
import signgate.crypto.util.FileUtil;
import signgate.crypto.util.a;

/**
 * 연동용 키영역에서 시드키를 꺼내어 문자열 암호화/복호화 수행.
 */
public class SigngateAdapter implements NorroTiaCipher {

	/**
	 * Created once and reused by every Block call, each of which starts with its own init step.
	 */
	private CipherUtil cipherUtil = null;
	/**
	 * Set only by the constructor, from the decryptRSA result, and passed to both init methods.
	 */
	private byte[] keyBytes = null;

	protected StringManager sm = StringManager
			.getManager("com.norrotia.common.crypto.impl");

	/**
	 * configInfo must hold "conf", the key file path, and "passwd". keyData is passed as the
	 * third argument to decryptRSA.
	 */
	public SigngateAdapter(String keyData, HashMap configInfo) throws CipherException {

		// Every failure in here, including the RuntimeExceptions for missing entries, reaches the
		// caller as a CipherException that wraps the cause.
		try {
			cipherUtil = new CipherUtil();
			String signGateKeyPath = (String)configInfo.get("conf");
			
			// The path is checked before the password, so when both entries are missing only the
			// missing path is reported.
			if (signGateKeyPath == null) {
				throw new RuntimeException(sm.getString("SigngateAdapter.Constructor.noPrivateKey"));
			}

			String passwd = (String) configInfo.get("passwd");
			if (passwd == null) {
				throw new RuntimeException(sm.getString("SigngateAdapter.Constructor.noPasswd"));
			}

			byte[] encuserKeyPair = FileUtil
					.readBytesFromFileName(signGateKeyPath);

			keyBytes = CipherUtil.decryptRSA(encuserKeyPair, passwd,
					keyData);
		} catch (Exception e) {
			throw new CipherException(e);
		}
	}

	public byte[] decrypt(byte data[]) throws CipherException {
		return null;

	}

	public byte[] decrypt(String dummy) throws CipherException {
		return null;
	}

	public byte[] encrypt(byte data[]) throws CipherException {
		return null;

	}

	public byte[] encrypt(String dummy) throws CipherException {
		return null;

	}

	/**
	 * The byte-array form is unsupported and always throws.
	 */
	public String BlockDecrypt(byte data[]) throws CipherException {
		throw new CipherException(sm
				.getString("SigngateAdapter.BlockDecrypt.noSupportMethod"));
	}

	public String BlockDecrypt(String cipherText) throws CipherException {

		byte in[] = null;
		byte out[] = null;
		String result = "";

		// Returns before any init, so a null input never touches the CipherUtil state.
		if (cipherText == null)
			return result;

		// On a false return the exception message carries CipherUtil's own error text.
		if (!cipherUtil.decryptInit(keyBytes)) // 복호화 초기화
			throw new CipherException(sm
					.getString("SigngateAdapter.BlockDecrypt.failedInitialize",
							cipherUtil.getErrorMsg()));

		try {
			in = Base64Util.decode(cipherText);
		} catch (a be) {
			// The Base64 failure is passed as a message argument, not attached as the exception
			// cause.
			throw new CipherException(sm
					.getString("SigngateAdapter.BlockDecrypt.failedBase64Decode",be));
		}

		out = cipherUtil.decryptUpdate(in); // 복호화 수행
		// A null result from decryptUpdate is the failure signal, and getErrorMsg supplies the
		// detail.
		if (out == null)
			throw new CipherException(sm
					.getString("SigngateAdapter.BlockDecrypt.failedDecrypt",
							cipherUtil.getErrorMsg()));

		// The returned text is built only from decryptUpdate's output.
		cipherUtil.decryptFinal();

		// Uses the default charset, the same one getBytes uses in BlockEncrypt, so a round trip on
		// one JVM gives back the original string.
		result = new String(out);

		return result;

	}

	public String BlockEncrypt(byte data[]) throws CipherException {
		throw new CipherException(sm.getString("SigngateAdapter.BlockEncrypt.noSupportMethod"));
	}

	public String BlockEncrypt(String plainText) throws CipherException {

		byte in[] = null;
		byte out[] = null;
		String result = "";

		if (plainText == null)
			return result;

		in = plainText.getBytes();

		// Initialization happens after the bytes are taken, and a false return aborts with
		// CipherUtil's error message.
		if (!cipherUtil.encryptInitBySeed(keyBytes)) // 암호화 초기화
			throw new CipherException(sm
					.getString("SigngateAdapter.BlockEncrypt.failedInitialize",
							cipherUtil.getErrorMsg()));

		out = cipherUtil.encryptUpdate(in); // 암호화 수행
		if (out == null)
			throw new CipherException(sm
					.getString("SigngateAdapter.BlockEncrypt.failedEncrypt",
							cipherUtil.getErrorMsg()));

		cipherUtil.encryptFinal();

		// The Base64 text is the form that BlockDecrypt expects as input.
		result = Base64Util.encode(out);

		return result;
	}

}
