/*
 * Stand-in for the Xecure configuration (not served by any registry): the file must exist.
 */
package xecure.servlet;

import java.io.File;
import java.io.FileNotFoundException;

public class XecureConfig {

	public XecureConfig(String path) throws FileNotFoundException {
		if (!new File(path).isFile())
			throw new FileNotFoundException(path);
	}
}
