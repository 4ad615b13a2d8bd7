/*
 * Stand-in for the host program's (SolreVex Studio's) SystemInfoUtilities: the operating system from os.name.
 */
package com.solrevex.tools;

import java.util.Locale;

public final class SystemInfoUtilities {

	public enum OperatingSystem {
		WINDOWS, OSX, UNIX
	}

	private SystemInfoUtilities() {
	}

	public static OperatingSystem getOperatingSystem() {
		String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
		if (name.startsWith("windows")) {
			return OperatingSystem.WINDOWS;
		}
		if (name.startsWith("mac")) {
			return OperatingSystem.OSX;
		}
		return OperatingSystem.UNIX;
	}
}
