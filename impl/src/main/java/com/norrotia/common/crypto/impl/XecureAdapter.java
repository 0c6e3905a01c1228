package com.norrotia.common.crypto.impl;

import com.norrotia.common.StringManager;
import com.norrotia.common.crypto.CipherException;
import com.norrotia.common.crypto.NorroTiaCipher;

import java.util.HashMap;

import xecure.crypto.Cipher;
import xecure.servlet.XecureConfig;
import xecure.servlet.XecureSession;

/**
 * Module		: com.norrotia.common.crypto.impl.XecureAdapter.java <p>
 * Function		: Xecure 암호화 모듈 Adapter <p>
 *
 * @see	com.norrotia.common.crypto.NorroTiaCipher
 */
public class XecureAdapter implements NorroTiaCipher {

	// Instance variable
	private String sessionId = null;
	private XecureSession session = null;
	protected Cipher cip = null;

	protected StringManager sm = StringManager.getManager("com.norrotia.common.crypto.impl");

    /**
     * XecureAdapter 생성자
     */		
	public XecureAdapter(String keyData, HashMap param) throws CipherException {
		String confPath = null;
		
		// A null param fails at get; that and a missing conf path are both rethrown as
		// CipherException wrapping the cause.
		try {
			// Xecure 는 설정 파일의 위치가 반드시 필요하다.
			confPath= (String)param.get("conf");
			
			if(confPath == null)
				throw new RuntimeException(sm.getString("XecureAdapter.Constructor.noConfPath"));
	
			// keyData is used as the Xecure session id.
			sessionId = keyData;
	
			// One config built from the file backs both the session and the Cipher; both are
			// assigned only here and are reused for every call.
			XecureConfig config = new XecureConfig(confPath);
			session = new XecureSession(config, sessionId, "/", "M");
			cip = new Cipher(config);

		} catch (Exception e) {
			throw new CipherException(e);
		}
	}

	/**
	 * NorroTiaCipher 인자를 이용하여, 문자열을 암호화한다.
	 * @param src
	 * @return
	 * @exception CipherException
	 * @see NorroTiaCipher#BlockEncrypt(String)
	 */
	public String BlockEncrypt(String src) throws CipherException {
		String result = "";
		
		// A null input returns "" without calling the cipher.
		if(src != null) {
			try {
				result = cip.BlockEncrypt(session, src);
			
			} catch (Exception e) {
				// Only e.toString() goes into the message; the exception itself is not attached as
				// cause, and decryption does the same.
				throw new CipherException(sm.getString("XecureAdapter.BlockEncrypt.failedEncrypt", e.toString()));
			}
		}
		
		return result;
	}

	/**
	 * @param data
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#BlockEncrypt(byte[])
	 */
	public String BlockEncrypt(byte[] data) throws CipherException {
		// The byte[] overloads always throw CipherException.
		throw new CipherException(sm.getString("XecureAdapter.BlockEncrypt.noSupportMethod"));
	}

	/**
	 * 
	 * @param src
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#BlockDecrypt(String)
	 */
	public String BlockDecrypt(String src) throws CipherException {
		String result = "";
		
		if(src != null) {
			try {
				// This uses the same session as encryption, so both directions share the session
				// id given at construction.
				result = cip.BlockDecrypt(session, src);
			
			} catch (Exception e) {
				throw new CipherException(sm.getString("XecureAdapter.BlockDecrypt.failedDecrypt", e.toString()));
			}
		}
		
		return result;
	}

	/**
	 * @param data
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#BlockDecrypt(byte[])
	 */
	public String BlockDecrypt(byte[] data) throws CipherException {
		throw new CipherException(sm.getString("XecureAdapter.BlockDecrypt.noSupportMethod"));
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
