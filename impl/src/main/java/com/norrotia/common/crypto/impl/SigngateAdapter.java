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
 * Module		: com.norrotia.common.crypto.impl.SigngateAdapter.java <p>
 * Function		: signgate 암호화 모듈 Adapter <p>
 *
 * @see	com.norrotia.common.crypto.NorroTiaCipher
 */
public class SigngateAdapter implements NorroTiaCipher {

	// Instance variable	
	private byte[] privateKey = null;
	private CipherUtil cipherUtil = null;

	protected StringManager sm = StringManager.getManager("com.norrotia.common.crypto.impl");

    /**
     * SigngateAdapter 생성자
     */	
	public SigngateAdapter(String keyData, HashMap param) throws CipherException {
		String signGateKeyPath = null;
		String passwd = null;

		// param must supply two entries: conf, the key file path, and passwd. A missing entry or a
		// null param ends as CipherException wrapping the RuntimeException or
		// NullPointerException.
		try {
			// CipherUtil 객체 생성 및 초기화 
			cipherUtil = new CipherUtil();
			
			// Signgate key 를 얻는다.
			signGateKeyPath = (String)param.get("conf");
			if(signGateKeyPath == null)
				throw new RuntimeException(sm.getString("SigngateAdapter.Constructor.noPrivateKey"));

			passwd = (String)param.get("passwd");
			if(passwd == null)
				throw new RuntimeException(sm.getString("SigngateAdapter.Constructor.noPasswd"));

			// 개인 키를 복호화하여 생성함. 
			privateKey = CipherUtil.decryptRSA(FileUtil.readBytesFromFileName(signGateKeyPath), passwd, keyData);

		} catch (Exception e) {
			// Every failure, including reading the file and decrypting the key, reaches the caller
			// as CipherException with the original as cause.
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
		// A null input returns "" before cipherUtil is touched.
		if(src == null)
			return "";

		// SEED 암호화 초기화
		if(!cipherUtil.encryptInitBySeed(privateKey))
			throw new CipherException(sm.getString("SigngateAdapter.BlockEncrypt.failedInitialize", cipherUtil.getErrorMsg()));
		
		// 데이터를 암호화함.
	  	byte[] cipherData = cipherUtil.encryptUpdate(src.getBytes());
	  	// A null result means failure; getErrorMsg then holds the reason.
	  	if(cipherData == null) 
	  		throw new CipherException(sm.getString("SigngateAdapter.BlockEncrypt.failedEncrypt", cipherUtil.getErrorMsg()));
	
	  	// Each call runs init, update and final in that order on the one cipherUtil shared by
	  	// encryption and decryption; only the update output is encoded and returned.
	  	cipherUtil.encryptFinal();
		
	  	// Base64로 변환하여 반환함.
	  	return Base64Util.encode(cipherData);

	}


	/**
	 * @param data
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#BlockEncrypt(byte[])
	 */
	public String BlockEncrypt(byte[] data) throws CipherException {
		// The byte[] overloads always throw CipherException.
		throw new CipherException(sm.getString("SigngateAdapter.BlockEncrypt.noSupportMethod"));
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

		// 복호화 초기화
		if(!cipherUtil.decryptInit(privateKey))
			throw new CipherException(sm.getString("SigngateAdapter.BlockDecrypt.failedInitialize", cipherUtil.getErrorMsg()));
		
		// Base64 복호화
		byte[] cipherTakenData = null; 

		// Decryption is initialized above before this decode, so malformed Base64 fails after
		// initialization.
		try {
			cipherTakenData = Base64Util.decode(src);
		
		} catch (a ex) {
			throw new CipherException(sm.getString("SigngateAdapter.BlockDecrypt.failedBase64Decode", ex));
		}

		byte[] plainTake = cipherUtil.decryptUpdate(cipherTakenData);

		// The plain bytes become a String with the platform default charset, the one BlockEncrypt
		// used with getBytes, so both ends need the same default.
		if(plainTake == null)
			throw new CipherException(sm.getString("SigngateAdapter.BlockDecrypt.failedDecrypt", cipherUtil.getErrorMsg()));
			
		cipherUtil.decryptFinal();

		// 복호화한 데이터를 문자열로 반환함.
		return new String(plainTake);
	}

	/**
	 * @param data
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#BlockDecrypt(byte[])
	 */
	public String BlockDecrypt(byte[] data) throws CipherException {
		throw new CipherException(sm.getString("SigngateAdapter.BlockDecrypt.noSupportMethod"));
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
