/*
 * Stand-in for the host program's (SolreVex Studio's) TempFileTools: a new file in the temp folder.
 */
package com.solrevex.tools;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class TempFileTools {

	private TempFileTools() {
	}

	public static Path createTempFile(String prefix, String suffix) throws IOException {
		return Files.createTempFile(prefix, suffix);
	}
}
