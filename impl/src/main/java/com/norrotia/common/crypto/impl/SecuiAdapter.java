package com.norrotia.common.crypto.impl;

import com.norrotia.common.StringManager;
import com.norrotia.common.crypto.CipherException;
import com.norrotia.common.crypto.NorroTiaCipher;

import java.util.HashMap;

import secui.trustnet.app.SecuiSession;

/**
 * SecuiAdapter.java
 * 암호화 모듈 Adapter
 * 
 * @see com.norrotia.common.crypto.NorroTiaCipher
 */
public class SecuiAdapter implements NorroTiaCipher {

	// Instance variable
	private SecuiSession session = null;
	private String key = null;

	protected StringManager sm = StringManager.getManager("com.norrotia.common.crypto.impl");

	/**
	 * SecuiAdapter 생성자
	 */
	public SecuiAdapter(String keyData, HashMap param) throws CipherException {
		// Only creating the SecuiSession can fail here; its exception is wrapped with the
		// initialization message.
		try {
			session = new SecuiSession();

			// Key data 설정
			key = keyData;

		} catch (Exception e) {
			throw new CipherException(sm.getString("SecuiAdapter.Constructor.failtInitialized"), e);
		}
	}

	/**
	 * NorroTiaCipher 인자를 이용하여, 문자열을 암호화한다.
	 * 
	 * @param strPlain
	 * @return
	 * @exception CipherException
	 * @see NorroTiaCipher#BlockEncrypt(String)
	 */
	public String BlockEncrypt(String strPlain) throws CipherException {
		// Starting from an empty string means a null input returns "" and never reaches the
		// session.
		String strCipher = "";
		if (strPlain != null) {
			try {
				strCipher = session.SecuiEncipher(key, strPlain);

			} catch (Exception e) {
				throw new CipherException(sm.getString("SecuiAdapter.BlockEncrypt.failedEncrypt"), e);
			}
		}
		return strCipher;
	}

	/**
	 * @param data
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#BlockEncrypt(byte[])
	 */
	public String BlockEncrypt(byte[] data) throws CipherException {
		// The byte[] overloads always throw CipherException.
		throw new CipherException(sm.getString("SecuiAdapter.BlockEncrypt.noSupportMethod"));
	}

	/**
	 * @param strCipher
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#BlockDecrypt(String)
	 */
	public String BlockDecrypt(String strCipher) throws CipherException {
		String strPlain = "";
		
		// 복호화에 사용할 암호화 알고리즘을 얻는다.
		String strEncAlgo = session.SecuiGetEncAlgo();

		// The algorithm lookup above runs before this null check, so it happens even for null
		// input, and an exception from it is not wrapped in CipherException.
		if (strCipher != null) {
			try {
				// Decryption names the algorithm explicitly, taken from the session; encryption
				// passes only the key.
				strPlain = session.MDecipher(strEncAlgo, key, strCipher);

			} catch (Exception e) {
				throw new CipherException(sm.getString("SecuiAdapter.BlockDecrypt.failedDecrypt"), e);
			}
		}
		return strPlain;
	}

	/**
	 * @param data
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#BlockDecrypt(byte[])
	 */
	public String BlockDecrypt(byte[] data) throws CipherException {
		throw new CipherException(sm.getString("SecuiAdapter.BlockDecrypt.noSupportMethod"));
	}

	/**
	 * @param src
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#decrypt(String)
	 */
	public byte[] decrypt(String src) throws CipherException {
		return null;
	}

	/**
	 * @param data
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#decrypt(byte[])
	 */
	public byte[] decrypt(byte[] data) throws CipherException {
		return null;
	}

	/**
	 * @param src
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#encrypt(String)
	 */
	public byte[] encrypt(String src) throws CipherException {
		return null;
	}

	/**
	 * @param data
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#encrypt(byte[])
	 */
	public byte[] encrypt(byte[] data) throws CipherException {
		return null;
	}

}
