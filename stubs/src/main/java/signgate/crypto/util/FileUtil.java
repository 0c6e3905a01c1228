/*
 * Stand-in for the SignGate library's FileUtil (not served by any registry).
 */
package signgate.crypto.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {

	public static byte[] readBytesFromFileName(String fileName) throws IOException {
		return Files.readAllBytes(Paths.get(fileName));
	}
}
