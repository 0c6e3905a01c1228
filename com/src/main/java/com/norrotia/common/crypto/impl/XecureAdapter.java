/*
 * Reads a configuration path from the "conf" entry of configInfo, builds an XecureConfig from it,
 * opens an XecureSession for the given session id with "/" and "M", and creates a Cipher on the
 * same config. String block encryption and decryption hand the text and that session to the
 * Cipher. Null input returns the empty string without calling it. Library failures become a
 * CipherException whose message holds the cause's toString, with no cause attached. The byte-array
 * forms throw on every call.
 */
package com.norrotia.common.crypto.impl;

import com.norrotia.common.StringManager;
import com.norrotia.common.crypto.CipherException;
import com.norrotia.common.crypto.NorroTiaCipher;

import java.util.HashMap;

import xecure.crypto.Cipher;
import xecure.servlet.XecureConfig;
import xecure.servlet.XecureSession;

public class XecureAdapter implements NorroTiaCipher {

	/**
	 * Kept from the constructor and used only to open the session.
	 */
	private String sessionId = null;

	/**
	 * Passed to every Cipher call, so both block directions run on this one session.
	 */
	private XecureSession session = null;

	protected Cipher cip = null;

	protected StringManager sm = StringManager
			.getManager("com.norrotia.common.crypto.impl");

	/**
	 * @param sessionId
	 *            : 개별키 명
	 * @param configInfo
	 *            : "conf" 키에 설정파일 경로
	 * @throws CipherException
	 */
	public XecureAdapter(String sessionId, HashMap configInfo)
			throws CipherException {

		// A missing "conf" entry and any exception thrown while building the config, session or
		// cipher are all wrapped in a CipherException.
		try {
			String confPath = (String)configInfo.get("conf");

			if (confPath == null)
				throw new RuntimeException(sm.getString("XecureAdapter.Constructor.noConfPath"));

			this.sessionId = sessionId;

			XecureConfig xecureConfig = new XecureConfig(confPath);
			session = new XecureSession(xecureConfig, this.sessionId, "/",
					"M");

			// Built from the same config object as the session, so the two share one
			// configuration.
			cip = new Cipher(xecureConfig);
		} catch (Exception e) {
			throw new CipherException(e);
		}
	}

	public byte[] decrypt(byte data[]) throws CipherException {
		return null;

	}

	public byte[] decrypt(String s) throws CipherException {
		return null;
	}

	public byte[] encrypt(byte data[]) throws CipherException {
		return null;
	}

	public byte[] encrypt(String s) throws CipherException {
		return null;
	}

	public String BlockDecrypt(byte data[]) throws CipherException {
		throw new CipherException(sm.getString("XecureAdapter.BlockDecrypt.noSupportMethod"));

	}

	public String BlockDecrypt(String s) throws CipherException {
		String result = "";
			
		if (s != null) {
			try {
				// Only the cause's text goes into the message, so the stack of the original
				// exception is lost.
				result = cip.BlockDecrypt(this.session, s);
			} catch (Exception cause) {
				throw new CipherException(sm.getString("XecureAdapter.BlockDecrypt.failedDecrypt", cause.toString()));
			}
		}

		return result;
		
	}

	public String BlockEncrypt(byte data[]) throws CipherException {
		throw new CipherException(sm.getString("XecureAdapter.BlockEncrypt.noSupportMethod"));

	}

	public String BlockEncrypt(String plainText) throws CipherException {
		String result = "";

		if (plainText != null) {
			try {
				// Null plaintext skips this call and leaves the result empty.
				result = cip.BlockEncrypt(this.session, plainText);
			} catch (Exception cause) {
				throw new CipherException(sm.getString(
						"XecureAdapter.BlockEncrypt.failedEncrypt", cause.toString()));
			}
		}

		return result;
		
	}

}
