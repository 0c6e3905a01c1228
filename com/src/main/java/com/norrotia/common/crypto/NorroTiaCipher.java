package com.norrotia.common.crypto;

/**
 * 암호화 모듈 Adapter 가 구현하는 인터페이스. <br>
 * Adapter 는 (String keyData, HashMap param) 생성자를 가져야 한다.
 */
public interface NorroTiaCipher {

	public byte[] encrypt(byte[] data) throws CipherException;

	public byte[] encrypt(String src) throws CipherException;

	public byte[] decrypt(byte[] data) throws CipherException;

	public byte[] decrypt(String src) throws CipherException;

	public String BlockEncrypt(byte[] data) throws CipherException;

	public String BlockEncrypt(String src) throws CipherException;

	public String BlockDecrypt(byte[] data) throws CipherException;

	public String BlockDecrypt(String src) throws CipherException;
}
