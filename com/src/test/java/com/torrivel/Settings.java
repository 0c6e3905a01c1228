/*
 * Writes an XML settings file into the given folder and loads a TorrivelContext from its path, so
 * tests can set compression, fragment size and the cipher class as global attributes.
 */
package com.torrivel;

import java.io.File;
import java.nio.file.Files;

/**
 * Writes a settings file in ConfigLoader's format and reads it as the filter does.
 */
public class Settings {

	public static TorrivelContext context(File dir, boolean compressed, int fragment, String spi) throws Exception {
		// A null spi leaves out the crypto element.
		String crypto = spi == null ? "" : "<crypto spi=\"com.norrotia.common.crypto.impl." + spi + "\"><param name=\"conf\" value=\"x\"/></crypto>";
		File file = new File(dir, "torrivel-test.xml");
		Files.write(file.toPath(), ("<configuration><global compressed=\"" + compressed + "\" fragment=\"" + fragment + "\">"
				+ "<charset default=\"UTF-8\" get=\"UTF-8\" post=\"UTF-8\"/><col-def round=\"Round\"/>" + crypto
				+ "<monitor log=\"false\" path=\"\"/></global></configuration>").getBytes("UTF-8"));
		return new TorrivelContext(file.getPath());
	}
}
