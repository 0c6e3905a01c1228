/*
 * Keeps one StringManager per package name and serves text from that package's
 * LocalStrings.properties on the class path. getManager creates and caches a manager under a
 * class-wide lock, so later calls for the same package share it. getString falls back to the key
 * itself, and the one- and two-argument forms fill {0} and {1} through MessageFormat.
 */
package com.norrotia.common;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 패키지별 메시지 관리자. <br>
 * 각 패키지의 LocalStrings.properties 를 읽어 키에 맞는 문장을 돌려주고, {0}, {1} 을 인자로 채운다.
 */
public class StringManager {

	private static Map managers = new HashMap();

	private Properties bundle = new Properties();

	private StringManager(String packageName) {
		String resource = packageName.replace('.', '/') + "/LocalStrings.properties";
		InputStream in = StringManager.class.getClassLoader().getResourceAsStream(resource);
		// A missing resource leaves the bundle empty, so every lookup returns its key.
		if (in == null) return;
		try {
			// A load failure is printed and leaves whatever was read so far.
			bundle.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { in.close(); } catch (IOException ignore) {}
		}
	}

	public static synchronized StringManager getManager(String packageName) {
		StringManager manager = (StringManager)managers.get(packageName);
		if (manager == null) {
			manager = new StringManager(packageName);
			managers.put(packageName, manager);
		}
		return manager;
	}

	/**
	 * 키에 해당하는 문장. 없는 키는 키 자체를 돌려준다.
	 */
	public String getString(String key) {
		return bundle.getProperty(key, key);
	}

	public String getString(String key, Object arg) {
		return MessageFormat.format(getString(key), new Object[] { arg });
	}

	public String getString(String key, Object arg1, Object arg2) {
		return MessageFormat.format(getString(key), new Object[] { arg1, arg2 });
	}
}
