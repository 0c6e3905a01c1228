/*
 * JUnit tests for the cipher adapters and the RSA helper. One test round-trips Korean text through
 * three adapters and checks that each rejects byte-array decryption. The others put a fresh RSA
 * key pair under a temporary IXSERVER_HOME, or none, and check round trips or the missing-file
 * message. clearHome removes the property so it does not leak between tests.
 */
package com.norrotia.common.crypto;

import static org.junit.Assert.*;

import com.norrotia.common.crypto.impl.SecuiAdapter;
import com.norrotia.common.crypto.impl.SigngateAdapter;
import com.norrotia.common.crypto.impl.XecureAdapter;
import com.norrotia.common.crypto.rsa.RsaCipher;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.StubCipher;

/** The adapter copies that com ships, and the RSA helpers. */
public class CryptoTest {

	static final String TEXT = "암호화 시험 text 한글*##*";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearHome() {
		System.clearProperty("IXSERVER_HOME");
	}

	@Test
	public void adapterCopiesRoundTripKoreanText() throws Exception {
		HashMap conf = new HashMap();
		conf.put("conf", tmp.newFile("xecure.conf").getPath());
		File key = tmp.newFile("signgate.key");
		// The third adapter's conf points at this file, and its passwd is the pw that the file
		// holds encrypted with the stub cipher.
		Files.write(key.toPath(), StubCipher.encrypt("pw".getBytes(), "cipher-key".getBytes()));
		HashMap signgate = new HashMap();
		signgate.put("conf", key.getPath());
		signgate.put("passwd", "pw");
		NorroTiaCipher[] ciphers = { new SecuiAdapter("k", new HashMap()), new XecureAdapter("id", conf), new SigngateAdapter("", signgate) };
		for (int i = 0; i < ciphers.length; i++) {
			String encrypted = ciphers[i].BlockEncrypt(TEXT);
			// This checks only that the plain ASCII word is gone, not the cipher format.
			assertFalse(encrypted.contains("text"));
			assertEquals(TEXT, ciphers[i].BlockDecrypt(encrypted));
			try {
				ciphers[i].BlockDecrypt(new byte[1]);
				fail();
			} catch (CipherException e) {
				assertTrue(e.getMessage().contains("does not support BlockDecrypt of bytes"));
			}
		}
	}

	@Test
	public void rsaRoundTripsWithBothTransformations() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		File license = tmp.newFolder("license");
		Files.write(new File(license, "seed_private.der").toPath(), pair.getPrivate().getEncoded());
		// Both files hold encoded key bytes; the .pem name does not change their content.
		Files.write(new File(license, "seed_public.pem").toPath(), pair.getPublic().getEncoded());
		System.setProperty("IXSERVER_HOME", tmp.getRoot().getPath());

		byte[] seedKey = "1234567890123456".getBytes();
		assertArrayEquals(seedKey, RsaCipher.decryptPrivate(RsaCipher.encryptPublic(seedKey)));
		String[] transformations = { RsaCipher.TRANSFORMATION, RsaCipher.LEGACY_TRANSFORMATION };
		for (int i = 0; i < transformations.length; i++) {
			byte[] cipher = RsaCipher.encryptPublic(seedKey, transformations[i]);
			// 1024-bit modulus / 8 = 128 bytes, so every ciphertext is one block for either
			// transformation.
			assertEquals(128, cipher.length);
			assertArrayEquals(seedKey, RsaCipher.decryptPrivate(cipher, transformations[i]));
		}
	}

	@Test
	public void missingKeyFileIsNamed() throws Exception {
		// No license folder exists under this home, so the public key lookup fails first.
		System.setProperty("IXSERVER_HOME", tmp.getRoot().getPath());
		try {
			RsaCipher.encryptPublic(new byte[1]);
			fail();
		} catch (Exception e) {
			assertEquals("The RSA key file " + tmp.getRoot().getPath() + "/license/seed_public.pem does not exist.", e.getMessage());
		}
	}
}
