/*
 * Stand-in for the host program's (SolreVex Studio's) PlatformUtilities: the version of the Altair licence SDK
 * in use. The build names the stand-in system jar aljdk-<version>-<platform>.jar with it (pom.xml, aljdk.version).
 */
package com.solrevex.tools;

public final class PlatformUtilities {

	private PlatformUtilities() {
	}

	public static String getAltairLicenseVersion() {
		return "24.1";
	}
}
