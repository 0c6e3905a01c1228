package com.norrotia.common.crypto.impl;

import com.initech.inisafe.cs.INISAFENetException;
import com.initech.inisafe.cs.keychg.INISAFENet;
import com.norrotia.common.StringManager;
import com.norrotia.common.crypto.CipherException;
import com.norrotia.common.crypto.NorroTiaCipher;

import java.util.HashMap;

/**
 * Module		: com.norrotia.common.crypto.impl.InisafeNetAdapter.java <p>
 * Function		: inisafe net 암호화 모듈 Adapter <p>
 *
 * @see	com.norrotia.common.crypto.NorroTiaCipher
 */
public class InisafeNetAdapter implements NorroTiaCipher {

	// Instance variable
	private String sessionKey = null;
	private INISAFENet net = null;

	protected StringManager sm = StringManager.getManager("com.norrotia.common.crypto.impl");

    /**
     * InisafeNetAdapter 생성자
     */	
	public InisafeNetAdapter(String keyData, HashMap param) throws CipherException {
		
		// param must be non-null. A null map fails at get and, like a missing conf path, is caught
		// below and rethrown as CipherException with the initialization message.
		try {
			// INISAFE net 는 설정 파일의 위치가 반드시 필요하다.
			String confPath = (String)param.get("conf");	
			
			if(confPath == null)
				throw new RuntimeException(sm.getString("InisafeNetAdapter.Constructor.noConfPath"));
	
			// keyData is kept here and loaded into net before each operation, not at construction.
			sessionKey = keyData;
	
			net = new INISAFENet(confPath);
			
		} catch (Exception e) {
			throw new CipherException(sm.getString("InisafeNetAdapter.Constructor.failtInitialized"), e);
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
		// A null input yields an empty string without touching net.
		if(src == null)
			return "";

		// Only INISAFENetException is wrapped; other runtime exceptions reach the caller
		// unchanged.
		try {
			// The key is loaded into net on every call, just before the operation; decryption does
			// the same.
			net.loadSessionKey(sessionKey);
			return net.encrypt(src);
				 
		} catch (INISAFENetException e) {
			throw new CipherException(sm.getString("InisafeNetAdapter.BlockEncrypt.failedEncrypt"), e);
		}
	}

	/**
	 * @param data
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#BlockEncrypt(byte[])
	 */
	public String BlockEncrypt(byte[] data) throws CipherException {
		// The byte[] overloads always throw CipherException.
		throw new CipherException(sm.getString("InisafeNetAdapter.BlockEncrypt.noSupportMethod"));
	}

	/**
	 * 
	 * @param src
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#BlockDecrypt(String)
	 */
	public String BlockDecrypt(String src) throws CipherException {
		if(src == null)
			return "";

		try {
			net.loadSessionKey(sessionKey);
			byte[] result = net.decrypt(src);
			
			// The plain bytes are decoded with the platform default charset.
			return new String(result);
				 
		} catch (INISAFENetException e) {
			throw new CipherException(sm.getString("InisafeNetAdapter.BlockDecrypt.failedDecrypt"), e);
		}
	}

	/**
	 * @param data
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#BlockDecrypt(byte[])
	 */
	public String BlockDecrypt(byte[] data) throws CipherException {
		throw new CipherException(sm.getString("InisafeNetAdapter.BlockDecrypt.noSupportMethod"));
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
