/*
 * Stand-in for the Cryptix JCE provider (not served by any registry): serves the legacy name
 * "RSA/ECB/PKCS#1" by handing on to the JDK's "RSA/ECB/PKCS1Padding".
 */
package cryptix.jce.provider;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.NoSuchPaddingException;

public class CryptixCrypto extends Provider {

	public CryptixCrypto() {
		super("Cryptix", 1.0, "Cryptix stand-in: RSA/ECB/PKCS#1");
		put("Cipher.RSA/ECB/PKCS#1", RsaPkcs1.class.getName());
	}

	public static class RsaPkcs1 extends CipherSpi {

		private Cipher rsa;

		public RsaPkcs1() throws GeneralSecurityException {
			rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		}

		protected void engineSetMode(String mode) {
		}

		protected void engineSetPadding(String padding) throws NoSuchPaddingException {
		}

		protected int engineGetBlockSize() {
			return rsa.getBlockSize();
		}

		protected int engineGetOutputSize(int inputLen) {
			return rsa.getOutputSize(inputLen);
		}

		protected byte[] engineGetIV() {
			return null;
		}

		protected AlgorithmParameters engineGetParameters() {
			return null;
		}

		protected void engineInit(int opmode, Key key, SecureRandom random) throws java.security.InvalidKeyException {
			rsa.init(opmode, key, random);
		}

		protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
				throws java.security.InvalidKeyException {
			rsa.init(opmode, key, random);
		}

		protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
				throws java.security.InvalidKeyException {
			rsa.init(opmode, key, random);
		}

		protected byte[] engineUpdate(byte[] input, int offset, int len) {
			return rsa.update(input, offset, len);
		}

		protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outOffset)
				throws javax.crypto.ShortBufferException {
			return rsa.update(input, offset, len, output, outOffset);
		}

		protected byte[] engineDoFinal(byte[] input, int offset, int len) throws javax.crypto.IllegalBlockSizeException,
				javax.crypto.BadPaddingException {
			return rsa.doFinal(input, offset, len);
		}

		protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outOffset)
				throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException,
				javax.crypto.BadPaddingException {
			return rsa.doFinal(input, offset, len, output, outOffset);
		}
	}
}
