package com.norrotia.common.crypto.impl;

import com.norrotia.common.StringManager;
import com.norrotia.common.crypto.CipherException;
import com.norrotia.common.crypto.NorroTiaCipher;

import crosscert.Base64;
import crosscert.Decrypt;
import crosscert.Encrypt;

import java.util.HashMap;

/**
 * Module		: com.norrotia.common.crypto.impl.CrossCertAdapter.java <p>
 * Function		: CrossCert 암호화 모듈 Adapter <p>
 *
 * @see	com.norrotia.common.crypto.NorroTiaCipher
 */
public class CrossCertAdapter implements NorroTiaCipher {

	// Instance variable
	private String key = null;

	protected StringManager sm = StringManager.getManager("com.norrotia.common.crypto.impl");

    /**
     * CrossCertAdapter 생성자
     */
    public CrossCertAdapter(String keyData, HashMap param) {
    	// keyData is kept as given and passed unchanged to every encrypt and decrypt call.
    	key = keyData;
    }

	/**
	 * NorroTiaCipher 인자를 이용하여, 문자열을 암호화한다.
	 * @param src
	 * @return
	 * @exception CipherException
	 * @see NorroTiaCipher#BlockEncrypt(String)
	 */
	public String BlockEncrypt(String src) throws CipherException {
		Encrypt encrypt = null;
		try {
			encrypt = new Encrypt();
			// The length passed is the byte count, not src.length(): with a UTF-8 default charset
			// "한글" is 2 chars but 6 bytes. Any nonzero return is a failure, and errcode and
			// errmessage then describe it. A null src throws NullPointerException, not
			// CipherException.
			if(encrypt.EncryptData2(src.getBytes(), src.getBytes().length, key, 1) != 0)
				throw new CipherException(sm.getString("CrossCertAdapter.BlockEncrypt.failedEncrypt", String.valueOf(encrypt.errcode), encrypt.errmessage));
				
			// The enveloped bytes are Base64 encoded so the result can be carried as a String.
			Base64 encoder = new Base64();
			encoder.Encode(encrypt.envelopedbuf, encrypt.envelopedlen);
			return new String(encoder.contentbuf);
		} finally {
			encrypt = null;
		}
	}

	/**
	 * @param data
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#BlockEncrypt(byte[])
	 */
	public String BlockEncrypt(byte[] data) throws CipherException {
		return null;
	}

	/**
	 * 
	 * @param src
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#BlockDecrypt(String)
	 */
	public String BlockDecrypt(String src) throws CipherException {
		Decrypt decrypt = null;
		try {
			decrypt = new Decrypt();

			Base64 encoder = new Base64();
			// Base64 text is ASCII, so src.length() equals its byte count here.
			encoder.Decode(src.getBytes(), src.length());
			
			if(decrypt.DecryptData2(encoder.contentbuf, encoder.contentlen, key, 1) != 0)
				throw new CipherException(sm.getString("CrossCertAdapter.BlockDecrypt.failedDecrypt", String.valueOf(decrypt.errcode), decrypt.errmessage));
				
			// The plain bytes become a String with the platform default charset, the same one
			// BlockEncrypt used with getBytes, so both ends must run with the same default.
			return new String(decrypt.contentbuf);			
		} finally {
			decrypt = null;
		}
	}

	/**
	 * @param data
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#BlockDecrypt(byte[])
	 */
	public String BlockDecrypt(byte[] data) throws CipherException {
		return null;
	}

    public static void main(String[] args) {
    	CrossCertAdapter test = null;
    	
    	test = new CrossCertAdapter("0123456789012345", new HashMap());
    	// The Hangul in the sample makes the byte length differ from the character length.
    	String src = "1234567890abcdefghijklmnopqrstuvwxyxz한글*##*";
    	
    	try {
			System.out.println("원__문 ["+src+"]");			
			
			String encrypt = test.BlockEncrypt(src);
			System.out.println("암호화 ["+encrypt+"]");
			
			String decrypt = test.BlockDecrypt(encrypt);
			System.out.println("복호화 ["+decrypt+"]");
			
		} catch (CipherException e) {
			e.printStackTrace();
		}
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
