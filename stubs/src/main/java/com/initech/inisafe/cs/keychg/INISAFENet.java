/*
 * Stand-in for the INISAFE Net library (not served by any registry): needs an existing
 * configuration file, and encrypts under the loaded session key with AES from the JDK
 * (stubs.StubCipher), the cipher text as Base64.
 */
package com.initech.inisafe.cs.keychg;

import com.initech.inisafe.cs.INISAFENetException;

import java.io.File;
import java.util.Base64;

import stubs.StubCipher;

public class INISAFENet {

	private String sessionKey;

	public INISAFENet(String confPath) throws INISAFENetException {
		if (!new File(confPath).isFile())
			throw new INISAFENetException("configuration file not found: " + confPath);
	}

	public void loadSessionKey(String key) throws INISAFENetException {
		if (key == null)
			throw new INISAFENetException("no session key");
		sessionKey = key;
	}

	public String encrypt(String text) throws INISAFENetException {
		try {
			return Base64.getEncoder().encodeToString(StubCipher.encrypt(sessionKey.getBytes(), text.getBytes()));
		} catch (Exception e) {
			throw new INISAFENetException(e.toString());
		}
	}

	public byte[] decrypt(String text) throws INISAFENetException {
		try {
			return StubCipher.decrypt(sessionKey.getBytes(), Base64.getDecoder().decode(text));
		} catch (Exception e) {
			throw new INISAFENetException(e.toString());
		}
	}
}
