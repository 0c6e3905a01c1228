/*
 * Adapts SeedCipher to the NorroTiaCipher interface. The constructor creates one SeedCipher and
 * derives the key once, and every method passes that same key to a seed call. Any exception from
 * SeedCipher is wrapped in CipherException. The String forms turn cipher bytes into text and back
 * with 8859_1, which maps each byte value 0–255 to exactly one char and back.
 */
package com.norrotia.common.crypto.impl;

import com.norrotia.common.StringManager;
import com.norrotia.common.crypto.CipherException;
import com.norrotia.common.crypto.NorroTiaCipher;
import com.norrotia.common.crypto.seed.SeedCipher;

import java.util.HashMap;

/**
 * Module		: com.norrotia.common.crypto.impl.NorroTiaSeedAdapter.java <p>
 * Function		: SeedAdapter <p>
 *
 * @see	com.norrotia.common.crypto.NorroTiaCipher
 */
public class NorroTiaSeedAdapter implements NorroTiaCipher {

	// Instance variable
	private byte[] key = null;
	private SeedCipher seed = null;

	protected StringManager sm = StringManager.getManager("com.norrotia.common.crypto.impl");

    /**
     * NorroTiaSeedAdapter 생성자
     */    
	public NorroTiaSeedAdapter(String keyData, HashMap param) throws CipherException {
		seed = new SeedCipher();
		// The key is derived once here and reused by every later call. The param map is never
		// read, so callers may pass null.
		key = seed.makeKey(keyData);
	}

	/**
	 * NorroTiaCipher 인자를 이용하여, 문자열을 암호화한다.
	 * @param src
	 * @return
	 * @exception CipherException
	 * @see NorroTiaCipher#BlockEncrypt(String)
	 */
	public String BlockEncrypt(String src) throws CipherException {
		try {
			return seed.encryptToString(src, key, "8859_1");
			
		} catch (Exception e) {
			throw new CipherException(e);
		}
	}

	public String BlockEncrypt(byte[] data) throws CipherException {
		// The cipher bytes become a String with 8859_1, the charset BlockDecrypt(String) reads them with.
		try {
			return new String(encrypt(data), "8859_1");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new CipherException(e);
		}
	}

	public byte[] encrypt(String src) throws CipherException {
		try {
			return seed.encrypt(src, key);

		} catch (Exception e) {
			throw new CipherException(e);
		}
	}

	public byte[] encrypt(byte[] data) throws CipherException {
		try {
			return seed.encrypt(data, key);

		} catch (Exception e) {
			throw new CipherException(e);
		}
	}

	/**
	 * 
	 * NorroTiaCipher 인자를 이용하여, 암호화된 문자열을 복호화한다.
	 * @param src
	 * @return
	 * @exception CipherException
	 * @see com.norrotia.common.crypto.NorroTiaCipher#BlockDecrypt(String)
	 */
	public String BlockDecrypt(String src) throws CipherException {
		try {
			// Reading the text with 8859_1 gives back one byte per char, undoing the String that
			// BlockEncrypt(byte[]) builds with the same charset.
			return seed.decryptToString(src.getBytes("8859_1"), key);
			
		} catch (Exception e) {
			throw new CipherException(e);
		}
	}

	public String BlockDecrypt(byte[] data) throws CipherException {
		try {
			// The 8859_1 name is handed to SeedCipher along with the bytes, unlike
			// BlockDecrypt(String), which uses the two-argument decryptToString.
			return seed.decryptToString(data, key, "8859_1");
			
		} catch (Exception e) {
			throw new CipherException(e);
		}
	}
	public byte[] decrypt(String src) throws CipherException {
		return decrypt(src.getBytes());
	}


	public byte[] decrypt(byte[] data) throws CipherException {
		try {
			return seed.decrypt(data, key);
		} catch (Exception e) {
			throw new CipherException(e);
		}
	}


    public static void main(String[] args) {
    	NorroTiaSeedAdapter test = null;

    	String key = "1234567890123456";
    	
    	try {
    		// The second argument is null because the constructor does not use it.
    		test = new NorroTiaSeedAdapter(key, null);
			String src = "1234567890abcdefghijklmnopqrstuvwxyxz한글*##*";
    	
			System.out.println("원__문 ["+src+"]");			
			String encrypt = test.BlockEncrypt(src);
			System.out.println("암호화 ["+encrypt+"]");
			
			// The cipher text from BlockEncrypt is fed straight back in, so the printed result can
			// be compared with the original src above.
			String decrypt = test.BlockDecrypt(encrypt);
			System.out.println("복호화 ["+decrypt+"]");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
