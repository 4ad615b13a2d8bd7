package com.solrevex.altair.license;

import java.io.File;

/**
 * Constants of the Altair licensing.
 */
enum AltairLicenseConstants {
	/**
	 * No constants, it only holds static ones.
	 */
	;

	/**
	 * The separator of the entries of the {@code ALTAIR_LICENSE_PATH} variable: the platform's path separator.
	 */
	static final char LICENSE_SEPARATOR_CHAR = File.pathSeparatorChar;
}
