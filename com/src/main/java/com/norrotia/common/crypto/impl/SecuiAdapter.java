/*
 * Wraps a SecuiSession behind the NorroTiaCipher interface, keeping the key given at construction
 * and handing it to the session for each string block operation. The constructor only creates the
 * session and stores the key; the HashMap argument is not read. Only the String overloads of
 * BlockEncrypt and BlockDecrypt reach the session, while the byte-array overloads throw
 * CipherException every time.
 */
package com.norrotia.common.crypto.impl;

import com.norrotia.common.StringManager;
import com.norrotia.common.crypto.CipherException;
import com.norrotia.common.crypto.NorroTiaCipher;

import java.util.HashMap;

import secui.trustnet.app.SecuiSession;

public class SecuiAdapter implements NorroTiaCipher {

	private SecuiSession session = null;
	private String key = null;

	protected StringManager sm = StringManager
			.getManager("com.norrotia.common.crypto.impl");

	/**
	 * Any exception from creating the session comes back as a CipherException carrying a localized
	 * message and the original cause.
	 */
	public SecuiAdapter(String key, HashMap param) throws CipherException {
		try {
			this.session = new SecuiSession();
			this.key 	 = key;
		} catch (Exception e) {
			throw new CipherException(sm.getString("SecuiAdapter.Constructor.failtInitialized"), e);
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

	/**
	 * The byte-array form is unsupported and throws on every call, whatever the input.
	 */
	public String BlockDecrypt(byte data[]) throws CipherException {
		throw new CipherException(sm.getString("SecuiAdapter.BlockDecrypt.noSupportMethod"));

	}

	public String BlockDecrypt(String stringVal) throws CipherException {
		String result = "";
		// This asks the session for its algorithm on every call, even when stringVal is null, and
		// that value becomes the first argument of MDecipher.
		String strEncAlgo = session.SecuiGetEncAlgo();

		// Null input yields the empty string without deciphering, so callers cannot tell it apart
		// from an empty plaintext.
		if (stringVal != null) {
			try {
				result = session.MDecipher(strEncAlgo, key, stringVal);
			} catch (Exception cause) {
				throw new CipherException(sm.getString("SecuiAdapter.BlockDecrypt.failedDecrypt"), cause);
			}
		}

		return result;

	}

	public String BlockEncrypt(byte data[]) throws CipherException {
		throw new CipherException(sm.getString("SecuiAdapter.BlockEncrypt.noSupportMethod"));

	}

	public String BlockEncrypt(String stringVal) throws CipherException {
		String result = "";

		// Null input returns the empty string without touching the session.
		if (stringVal != null) {
			try {
				result = session.SecuiEncipher(key, stringVal);
			} catch (Exception cause) {
				throw new CipherException(sm.getString("SecuiAdapter.BlockEncrypt.failedEncrypt"), cause);
			}
		}

		return result;

	}

}
