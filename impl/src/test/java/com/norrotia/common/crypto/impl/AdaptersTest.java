/*
 * Exercises the cipher adapters the way the response streams build them, through a (String,
 * HashMap) constructor found by reflection. The tests round-trip text through each adapter, check
 * SEED's padding and byte forms, and check the messages for missing settings, bad Base64 and
 * unsupported byte methods. They also check the licence refusal for SEED-encrypted responses and
 * the output of two main examples. signgateKey writes a key file with StubCipher that the SignGate
 * adapter opens with the matching password.
 */
package com.norrotia.common.crypto.impl;

import static org.junit.Assert.*;

import com.torrivel.TorrivelContext;
import com.torrivel.TorrivelDataColumn;
import com.torrivel.TorrivelDataSet;
import com.torrivel.io.bin.BinaryResponseStream;
import com.norrotia.common.crypto.CipherException;
import com.norrotia.common.crypto.NorroTiaCipher;
import com.norrotia.io.PacketMakeException;
import com.norrotia.io.bin.ResponseConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.StubCipher;

public class AdaptersTest {

	/**
	 * Mixes ASCII, Hangul and symbols, so the round trip covers multi-byte text, and the
	 * abcdefghij run lets the tests check that cipher text differs from plain text.
	 */
	static final String TEXT = "1234567890abcdefghijklmnopqrstuvwxyxz한글*##*";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Made as the streams make it: class name, key, a HashMap of params. */
	static NorroTiaCipher make(String name, String key, HashMap params) throws Exception {
		try {
			return (NorroTiaCipher)Class.forName("com.norrotia.common.crypto.impl." + name)
					.getConstructor(new Class[] { String.class, HashMap.class }).newInstance(new Object[] { key, params });
		} catch (java.lang.reflect.InvocationTargetException e) {
			// Rethrows the constructor's own exception, so callers see the CipherException itself
			// rather than InvocationTargetException.
			throw (Exception)e.getCause();
		}
	}

	static HashMap params(String... keyValues) {
		HashMap map = new HashMap();
		// Reads key, value pairs; an odd count makes the last lookup run past the array.
		for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
		return map;
	}

	/** A SignGate key file: the cipher key locked with the password. */
	String signgateKey(String passwd) throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), StubCipher.encrypt(passwd.getBytes(), "cipher-key-bytes".getBytes()));
		return file.getPath();
	}

	static String failure(NorroTiaCipher cipher, boolean encrypt, byte[] data) {
		try {
			if (encrypt) cipher.BlockEncrypt(data); else cipher.BlockDecrypt(data);
		} catch (CipherException e) {
			return e.getMessage();
		}
		// Reached only when no CipherException was thrown, so a call that succeeds fails the test.
		throw new AssertionError("no CipherException");
	}

	static String failure(String name, HashMap params) {
		try {
			make(name, "key", params);
		} catch (Exception e) {
			assertTrue(e instanceof CipherException);
			// Message and cause are joined so that a contains check can match text from either.
			return e.getMessage() + " / " + e.getCause();
		}
		throw new AssertionError("no CipherException");
	}

	@Test
	public void everyAdapterRoundTripsKoreanText() throws Exception {
		// An empty file serves as conf; the INISAFE Net stub only checks that it exists.
		HashMap conf = params("conf", tmp.newFile("module.conf").getPath());
		NorroTiaCipher[] ciphers = {
			make("NorroTiaSeedAdapter", "1234567890123456", null),
			make("CrossCertAdapter", "0123456789012345", new HashMap()),
			make("InisafeNetAdapter", "session-key", conf),
			make("SecuiAdapter", "secui-key", new HashMap()),
			make("XecureAdapter", "session-id", conf),
			make("SigngateAdapter", "", params("conf", signgateKey("pw"), "passwd", "pw")),
		};
		for (int i = 0; i < ciphers.length; i++) {
			String encrypted = ciphers[i].BlockEncrypt(TEXT);
			// Cipher text must not carry the plain ASCII run, which catches an adapter that
			// returns its input unchanged.
			assertFalse(encrypted.contains("abcdefghij"));
			assertEquals(ciphers[i].getClass().getName(), TEXT, ciphers[i].BlockDecrypt(encrypted));
		}
	}

	@Test
	public void seedRoundTripsSeventeenBytesAndItsByteForms() throws Exception {
		NorroTiaSeedAdapter seed = new NorroTiaSeedAdapter("1234567890123456", null);
		String seventeen = "abcdefghijklmnopq";
		String encrypted = seed.BlockEncrypt(seventeen);
		// 17 bytes exceed one 16-byte block, and the string form comes out 32 characters long.
		assertEquals(32, encrypted.length());
		assertEquals(seventeen, seed.BlockDecrypt(encrypted));

		byte[] data = TEXT.getBytes("UTF-8");
		byte[] cipher = seed.encrypt(data);
		assertArrayEquals(data, seed.decrypt(cipher));
		// BlockDecrypt of bytes gives the plain bytes read as ISO-8859-1, not UTF-8, so the Hangul
		// does not come back as Hangul.
		assertEquals(new String(data, "8859_1"), seed.BlockDecrypt(cipher));

		// 16 UTF-8 bytes, no padding, the last byte 0xb8: not a pad count, so it comes back unchanged.
		String aligned = "한글 테스트";
		byte[] bytes = aligned.getBytes("UTF-8");
		assertEquals(aligned, seed.BlockDecrypt(seed.BlockEncrypt(aligned)));
		assertArrayEquals(bytes, seed.decrypt(seed.encrypt(aligned)));
		assertArrayEquals(bytes, seed.decrypt(seed.encrypt(bytes)));
		assertEquals(new String(bytes, "8859_1"), seed.BlockDecrypt(seed.encrypt(bytes)));
		// BlockEncrypt of bytes yields a string whose BlockDecrypt gives back the UTF-8 text,
		// unlike the encrypt path above.
		assertEquals(aligned, seed.BlockDecrypt(seed.BlockEncrypt(bytes)));
	}

	@Test
	public void missingSettingsGiveTheBundleText() throws Exception {
		// With no conf, and for SignGate with no passwd, each constructor throws a CipherException
		// naming the missing setting.
		assertTrue(failure("XecureAdapter", new HashMap()).contains("The Xecure adapter needs the conf parameter"));
		assertTrue(failure("InisafeNetAdapter", new HashMap()).contains("The INISAFE Net adapter needs the conf parameter"));
		assertTrue(failure("SigngateAdapter", new HashMap()).contains("The SignGate adapter needs the conf parameter"));
		assertTrue(failure("SigngateAdapter", params("conf", "x")).contains("The SignGate adapter needs the passwd parameter"));
		// A wrong password only has to fail; the test does not check the message.
		assertNotNull(failure("SigngateAdapter", params("conf", signgateKey("right"), "passwd", "wrong")));
	}

	@Test
	public void signgateRefusesCipherTextThatIsNotBase64() throws Exception {
		NorroTiaCipher signgate = make("SigngateAdapter", "", params("conf", signgateKey("pw"), "passwd", "pw"));
		try {
			signgate.BlockDecrypt("not base64 !");
			fail();
		} catch (CipherException e) {
			assertTrue(e.getMessage().startsWith("The SignGate cipher text is not valid Base64"));
		}
	}

	@Test
	public void byteBlockMethodsAreNotSupported() throws Exception {
		HashMap conf = params("conf", tmp.newFile("module.conf").getPath());
		NorroTiaCipher[] ciphers = {
			make("InisafeNetAdapter", "k", conf),
			make("SecuiAdapter", "k", new HashMap()),
			make("XecureAdapter", "k", conf),
			make("SigngateAdapter", "", params("conf", signgateKey("pw"), "passwd", "pw")),
		};
		for (int i = 0; i < ciphers.length; i++) {
			// Only these four are checked; SEED's byte forms work, as the SEED test shows.
			assertTrue(failure(ciphers[i], true, new byte[1]).contains("does not support BlockEncrypt of bytes"));
			assertTrue(failure(ciphers[i], false, new byte[1]).contains("does not support BlockDecrypt of bytes"));
		}
	}

	@Test
	public void seedEncryptedResponseIsRefusedWithoutLicence() throws Exception {
		File settings = tmp.newFile("torrivel-test.xml");
		// A SEED crypto element with no parameters.
		Files.write(settings.toPath(), ("<configuration><global compressed=\"false\" fragment=\"0\"><charset default=\"UTF-8\"/>"
				+ "<col-def round=\"Round\"/><crypto spi=\"com.norrotia.common.crypto.impl.NorroTiaSeedAdapter\"/></global></configuration>").getBytes());
		ResponseConfig config = new ResponseConfig(new TorrivelContext(settings.getPath()));
		config.setEncrypted(true);
		config.setCipherKey("1234567890123456");
		TorrivelDataSet ds = new TorrivelDataSet("ds");
		ds.addDataColumn(new TorrivelDataColumn("id", 1, 6));
		ds.addDataRow(ds.newDataRow());
		try {
			// The refusal comes out of write as a PacketMakeException with the licence text in its
			// message.
			new BinaryResponseStream(new ByteArrayOutputStream(), config).write(ds);
			fail();
		} catch (PacketMakeException e) {
			assertTrue(e.getMessage().contains("There is no licence for encrypting responses with the SEED adapter."));
		}
	}

	@Test
	public void mainExamplesPrintTheTextAgain() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// An autoflushing UTF-8 stream lets the Hangul output be decoded from printed; the finally
		// block restores System.out even if a main throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			NorroTiaSeedAdapter.main(new String[0]);
			CrossCertAdapter.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		// Counts the marker followed by TEXT in brackets: split with limit -1 keeps trailing empty
		// strings, so the number of pieces minus one is the number of matches, one per main.
		// Pattern.quote is needed because TEXT holds '*'.
		assertEquals(text, 2, text.split("복호화 \\[" + java.util.regex.Pattern.quote(TEXT) + "\\]", -1).length - 1);
	}
}
