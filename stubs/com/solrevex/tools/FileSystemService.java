/*
 * Stand-in for the host program's (SolreVex Studio's) FileSystemService: the user folder of the program under
 * user.home, the working folder (user.home) and the folder of the Altair licence binaries in the user folder.
 */
package com.solrevex.tools;

import java.io.File;

public final class FileSystemService {

	public static final String SOLREVEX_INTERNAL_CACHE_ALTAIR_LICENSE_FULL = "internal-cache/altair-license";

	private FileSystemService() {
	}

	public static File getUserSolreVexDir() {
		return new File(getStandardWorkingDir(), ".SolreVex");
	}

	public static String getStandardWorkingDir() {
		return System.getProperty("user.home");
	}
}
