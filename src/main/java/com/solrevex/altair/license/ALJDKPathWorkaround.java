package com.solrevex.altair.license;

import com.solrevex.tools.FileSystemService;
import com.solrevex.tools.LogService;
import com.solrevex.tools.SystemInfoUtilities;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.Kernel32;

import java.io.IOException;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;

@Deprecated(since = "10.3.1")
enum ALJDKPathWorkaround {
	/**
	 * No constants, so the enum cannot be instantiated and only holds static helpers.
	 */
	;

	/**
	 * A path counts as valid exactly when every character of its string form can be encoded as
	 * US-ASCII.
	 */
	private static final CharsetEncoder asciiEncoder = StandardCharsets.US_ASCII.newEncoder();

	/**
	 * Returns the (ascii only) folder that is used for the local Altair licensing
	 * @return the path to the Altair Licensing folder inside the working directory
	 */
	static Path getAltairLocalLicensingFolder() {
		Path path = Paths.get(FileSystemService.getStandardWorkingDir(), AltairHHWUSettingsHandler.ALTAIR_LICENSING_FOLDER);
		return fixPath(path, AltairHHWUSettingsHandler.ALTAIR_LICENSING_FOLDER);
	}

	/**
	 * Returns the (ascii only) folder that is used for the binary Altair licensing
	 * @return the path to the binary Altair Licensing folder inside the user SolreVex directory
	 */
	static Path getAltairLicenseBinaryFolder() {
		Path path = FileSystemService.getUserSolreVexDir().toPath().resolve(FileSystemService.SOLREVEX_INTERNAL_CACHE_ALTAIR_LICENSE_FULL);
		return fixPath(path, FileSystemService.SOLREVEX_INTERNAL_CACHE_ALTAIR_LICENSE_FULL);
	}

	/**
	 * Fixes the path for ALJDK if the given path is not using ascii complaint characters.
	 * This can happen on non-english systems.
	 * Important: the folder under the given path will only really be created on windows systems with JNA. Otherwise, the folder will be generated as temp folder if necessary.
	 * @param path the path to check for ascii compliance
	 * @param relevantPart the part of the path to generate if a temp directory is used exclusively
	 * @return the path which is given back if nothing changed or a new one if changes are necessary
	 */
	private static Path fixPath(Path path, String relevantPart) {
		// Ascii paths are returned untouched, so the fallbacks below only run for paths containing
		// non-ascii characters.
		if (isPathValid(path)) {
			return path;
		}

		Path fixed = null;
		// windows system have 2 workarounds to access the 8.3-compliant shortpath name
		if (SystemInfoUtilities.OperatingSystem.WINDOWS.equals(SystemInfoUtilities.getOperatingSystem())) {
			// The first one consists on rebuilding the path with the ascii names of the temp directory.
			// If the path is valid, we return it, otherwise the JNA workaround is tried
			fixed = fixWindowsPathWithTempHack(path);
			// The temp hack returns its input when it cannot repair the path, so this check fails
			// and the JNA attempt follows.
			if (isPathValid(fixed)) {
				return fixed;
			}
			// if that does not work, we try to access the 8.3-format which is given by the OS
			// If it is invalid, temp directory is used
			fixed = fixPathWithJNA(path);
			if (isPathValid(fixed)) {
				return fixed;
			}
		}

		// try with temp folder to avoid small naming
		Path tmp = FileUtils.getTempDirectory().toPath().resolve(relevantPart);
		// This temp fallback applies on every platform, and on Windows only after both workarounds
		// fail; the folder is not created here.
		if (isPathValid(tmp)) {
			return tmp;
		}

		// if temp folder does not work, we take the first root directory otherwise
		Path root = tmp.getRoot().resolve(".altairLicense").resolve(relevantPart);

		// Last resort under the root of the temp directory, e.g.
		// C:\.altairLicense\.altair_licensing for the local licensing folder.
		LogService.getRoot().severe("Couldn't generate a valid ascii path for aljdk, using " + root);
		return root;
	}

	/**
	 * Replaces the non-ascii parts of the given path with the parts at the same position of the temp directory path.
	 * This repairs the path only, if the resulting fixed path is valid and matches with the original path
	 *
	 * @param path
	 * 		the path which might contain non-ascii names
	 * @return the fixed path if it is valid and matches, otherwise the given path
	 */
	private static Path fixWindowsPathWithTempHack(Path path) {

		Path temp = FileUtils.getTempDirectory().toPath();
		int nameCount = path.getNameCount();
		int tempCount = temp.getNameCount();
		Path newPath = path.getRoot();

		// Names are compared by position: a non-ascii name is swapped for the temp name at the
		// same index only if that temp name is ascii; names deeper than the temp path are kept.
		for (int i = 0; i < nameCount; i++) {
			if (i < tempCount && !isPathValid(path.getName(i))
					&& isPathValid(temp.getName(i))) {
				newPath = newPath.resolve(temp.getName(i).toString());
			} else {
				newPath = newPath.resolve(path.getName(i).toString());
			}
		}

		try {
			// The swap is accepted only if it resolves to the same canonical file, i.e. the ascii
			// names are aliases of the original ones.
			if (!isPathValid(newPath) || !newPath.toFile().getCanonicalPath().equals(path.toFile().getCanonicalPath())) {
				return path;
			}
			return newPath;
		} catch (IOException e) {
			// Returning the non-ascii input makes the caller move on to the next workaround.
			LogService.getRoot().log(Level.WARNING, "Failed to generate aljdk path with temp folder.", e);
			return path;
		}
	}

	/**
	 * Gets the ascii compliant short path using JNA (which is only supported on windows). If that fails, the given
	 * path is returned.
	 * @param path the path to invert to a ascii compliant path
	 * @return the short path or the given path
	 */
	private static Path fixPathWithJNA(Path path) {
		// GetShortPathName will only work with existing paths, otherwise it will return an empty string.
		if (Files.notExists(path)) {
			try {
				Files.createDirectories(path);
			} catch (IOException e) {
				LogService.getRoot().log(Level.WARNING, "Failed to create aljdk folder", e);
			}
		}
		// Native.toString reads the buffer up to the first NUL character.
		char[] newPath = new char[256];
		try {
			Kernel32.INSTANCE.GetShortPathName(path.toString(), newPath, newPath.length);
			return Paths.get(Native.toString(newPath));
		} catch (Throwable t) {
			LogService.getRoot().log(Level.WARNING, "Failed to generate aljdk path with jna.", t);
			return path;
		}
	}

	/**
	 * Checks if the given path is ascii compliant
	 * @param path the path to check
	 * @return {@code true} if the path can be encoded with ascii characters only
	 */
	private static boolean isPathValid(Path path) {
		// The whole string form is checked, so root and separators count too.
		return asciiEncoder.canEncode(path.toString());
	}
}
