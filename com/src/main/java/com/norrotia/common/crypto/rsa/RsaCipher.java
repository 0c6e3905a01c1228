/*
 * Does RSA encryption with a public key and decryption with a private key, each read from a file
 * under the directory named by the IXSERVER_HOME system property. The forms that take only data
 * pick a transformation with defaultTransformation, load and parse the key file (X.509 for the
 * public key, PKCS#8 for the private one) and hand off to encryptWithKey or decryptWithKey. Those
 * two register the Cryptix provider when the legacy transformation is asked for, then run a
 * javax.crypto Cipher with one doFinal call. No key is cached, so each call reads its key file
 * again.
 */
package com.norrotia.common.crypto.rsa;

import com.norrotia.common.StringManager;

import cryptix.jce.provider.CryptixCrypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {
	
	public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	/**
	 * Chosen only for Java specification versions below 1.5, and it is the only value that makes
	 * ensureProvider register Cryptix.
	 */
	public static final String LEGACY_TRANSFORMATION = "RSA/ECB/PKCS#1";
	/**
	 * Both paths start with '/' and are appended directly to IXSERVER_HOME.
	 */
	public static final String PRIVATE_KEY_PATH = "/license/seed_private.der";
	public static final String PUBLIC_KEY_PATH = "/license/seed_public.pem";
	
	protected static StringManager stringManager = StringManager
	.getManager(RsaConstants.PACKAGE_NAME);
	
	public static byte[] decryptPrivate(byte[] secretTxt) throws Exception {
		return decryptPrivate(secretTxt,defaultTransformation());
	}
	
	public static byte[] decryptPrivate(byte[] secretTxt,String transformation) throws Exception {
		// 개인키 읽기
		byte[] privateKeyBytes = readKeyFile(PRIVATE_KEY_PATH);
		// The file bytes go straight into a PKCS8EncodedKeySpec, so the file has to hold a
		// PKCS#8-encoded private key.
		PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(privateKeyBytes));
		
		return decryptWithKey(secretTxt, privateKey, transformation);
	}
	
	public static byte[] encryptPublic(byte[] plainTxt) throws Exception {
		return encryptPublic(plainTxt, defaultTransformation());
	}
	
	public static byte[] encryptPublic(byte[] plainTxt,String transformation) throws Exception {
		// 공개키 읽기
		byte[] publicKeyBytes = readKeyFile(PUBLIC_KEY_PATH);
		// The file bytes go straight into an X509EncodedKeySpec, so its contents must be X.509
		// encoded, whatever the file extension suggests.
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(publicKeyBytes));
		return encryptWithKey(plainTxt, publicKey, transformation);
	}
	
	public static byte[] decryptWithKey(byte[] secretTxt,PrivateKey privateKey,String transformation) throws Exception {
		// transformation이 legacy type일 경우 
		ensureProvider(transformation);

		// 복호화 하기
		Cipher cipher = Cipher.getInstance(transformation);
		// ensureProvider has to run before getInstance, otherwise the legacy name has no provider
		// that can supply it.
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		// All of secretTxt passes through one doFinal call, with no chunking.
		byte[] plainByte = cipher.doFinal(secretTxt);
		
		return plainByte;
	}
	
	public static byte[] encryptWithKey(byte[] plainTxt,PublicKey publicKey,String transformation) throws Exception {
		// transformation이 legacy type일 경우 
		ensureProvider(transformation);

		// 암호화 하기
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		
		return cipher.doFinal(plainTxt);
	}
	
	/**
	 * Example: "1.4" parses to 1.4 and gives LEGACY_TRANSFORMATION, while "1.8" or "17" gives
	 * TRANSFORMATION.
	 */
	public static String defaultTransformation() {
		double version = 0;
		String transformation = "";
		
		try {
			version = Double.parseDouble(System.getProperty("java.specification.version"));
			
			if(version < 1.5) {
				transformation = LEGACY_TRANSFORMATION;
			} else {
				transformation = TRANSFORMATION;
			}
		} catch(Exception e) {
			// A missing property (a NullPointerException from parseDouble) or a non-numeric one
			// falls back to the standard transformation.
			transformation = TRANSFORMATION;
		}
		
		return transformation;
	}
	
	private static void ensureProvider(String transformation) {
    	// transformation이 legacy type일 경우 
		if(transformation.equals(LEGACY_TRANSFORMATION)) {
			// A new provider object is created on every legacy call, and Security.addProvider does
			// not install a second provider under a name that is already registered.
			Security.addProvider(new CryptixCrypto());
		}
    }
	
	/**
	 * 열쇠파일에서 열쇠정보를 읽는다.
	 * 
	 * @param      relativeKeyFilePath 열쇠파일 상대경로 및 파일이름
	 * @exception  Exception IOException이외의 예외발생시
	 * @exception  IOException 열쇠파일 읽기 예외발생시.
	 * @return     byte [] 열쇠정보
	 */
	public static byte [] readKeyFile(String relativeKeyFilePath) throws Exception {
		
		File keyFile = null;
		FileInputStream keyStream = null;
		byte[] keyBytes = null;
		
		try{
			// Plain concatenation, so with IXSERVER_HOME set to "/opt/ix" the private key is read
			// from "/opt/ix/license/seed_private.der".
			String absKeyFilePath = System.getProperty("IXSERVER_HOME") + relativeKeyFilePath;
			keyFile = new File(absKeyFilePath);
			
			// A missing file raises a plain Exception whose message includes the absolute path
			// that was tried.
			if(!keyFile.exists())
				throw new Exception(stringManager.getString("RSACipher.getKey.noKeyFile",absKeyFilePath));
			
			keyStream = new FileInputStream(keyFile);
			
			// The buffer is sized from available() and then filled by a single read call.
			keyBytes = new byte[keyStream.available()];
			
			keyStream.read(keyBytes);
			
		} catch(IOException ie) {
			// IOExceptions are rethrown as they are, and other exceptions pass through untouched
			// as well.
			throw ie;
		} finally {
			try{
				// A failure while closing is ignored, so it cannot replace the result or an
				// exception already thrown.
				if(keyStream!=null) keyStream.close();
			} catch(IOException ie) {
				// Ignore
			}
		}
		
		return keyBytes;
	}
}
