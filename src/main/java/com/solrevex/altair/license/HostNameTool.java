/*
 * Finds this machine's host name by trying three sources in order: an environment variable, the
 * local address lookup, then the hostname command. Each source returns null when it fails.
 * getHostName accepts the first result that is non-null, not blank, not "localhost" in any case,
 * and passes the simple character check; otherwise it returns "unknown-host".
 */
package com.solrevex.altair.license;

import com.solrevex.tools.LogService;
import com.solrevex.tools.SystemInfoUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.regex.Pattern;

enum HostNameTool {
	/**
	 * An enum with no constants cannot be instantiated, so it serves as a holder for static
	 * methods.
	 */
	;
	private static final String LOCALHOST = "localhost";
	private static final String HOSTNAME_COMMAND = "hostname";
	private static final String WINDOWS_HOSTNAME_VARIABLE = "COMPUTERNAME";
	private static final String BASH_HOSTNAME_VARIABLE = "HOSTNAME";
	private static final boolean IS_WINDOWS = SystemInfoUtilities.getOperatingSystem() == SystemInfoUtilities.OperatingSystem.WINDOWS;
	/**
	 * Reads COMPUTERNAME on Windows and HOSTNAME elsewhere; if the variable is unset, getenv
	 * yields null and the next source is tried.
	 */
	private static final String HOSTNAME_SYSTEM_SPECIFIC = IS_WINDOWS ? WINDOWS_HOSTNAME_VARIABLE : BASH_HOSTNAME_VARIABLE;

	/**
	 * Allows only letters, digits, dots and hyphens, at least one character, with no length or
	 * label rules: "my_host" fails on the underscore, while "-." passes.
	 */
	private static final Pattern SIMPLE_HOSTNAME_CHECK = Pattern.compile("[A-Za-z0-9.-]+");
	private static final String UNKNOWN_HOST = "unknown-host";


	/**
	 * obtains the hostname of the machine, with likely fallbacks
	 *
	 * @return the first valid hostname candidate, or "unknown-host" if none was found
	 */
	static String getHostName() {

		List<Supplier<String>> candidates = List.of(HostNameTool::getHostNameBySystemEnvironment,
				HostNameTool::getHostNameByNetworkDevice,
				HostNameTool::getHostNameByCommandLine);
		Predicate<String> isLocalHost = candidate -> LOCALHOST.equalsIgnoreCase(candidate);
		Predicate<String> isBlank = String::isBlank;
		Predicate<String> rfc1123Check = HostNameTool::verifyHostname;

		// The stream is lazy and findFirst short-circuits, so the lookup and the command run only
		// when the earlier sources give nothing usable.
		return candidates.stream().map(Supplier::get).filter(Objects::nonNull)
				.filter(isBlank.negate()).filter(isLocalHost.negate()).filter(rfc1123Check).findFirst().orElse(UNKNOWN_HOST);

	}

	/**
	 * Simplified and threadless check for rfc1123 compatible hostname
	 *
	 * @param hostname
	 * 		potential hostname
	 * @return true if a simplified rfc1123 check is successful
	 */
	static boolean verifyHostname(final String hostname) {
		// Null becomes the empty string, which fails because the pattern needs at least one
		// character.
		return SIMPLE_HOSTNAME_CHECK.matcher(Objects.toString(hostname, "")).matches();
	}

	static String getHostNameBySystemEnvironment(){
		return System.getenv(HOSTNAME_SYSTEM_SPECIFIC);
	}

	static String getHostNameByCommandLine() {
		try {
			// Only the first output line is read; readLine yields null if the command prints
			// nothing.
			return new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec(HOSTNAME_COMMAND).getInputStream()))
					.readLine();
		} catch (IOException e) {
			LogService.getRoot().log(Level.INFO, "Failed to determine hostname by command line " + HOSTNAME_COMMAND + " command.", e);
		}
		return null;
	}

	static String getHostNameByNetworkDevice() {
		try {
			String possibleHostName = InetAddress.getLocalHost().getHostName();

			// This comparison is case-sensitive; getHostName also rejects other casings.
			if (LOCALHOST.equals(possibleHostName)) {
				// localhost is useful in rare cases, but not in our use cases.
				return null;
			}
			return possibleHostName;
		} catch (UnknownHostException e) {
			LogService.getRoot().log(Level.FINE, "Failed to determine hostname by localhost network device.", e);
		}
		return null;
	}
}
