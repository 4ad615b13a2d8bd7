/*
 * Stand-in for the Altair licence SDK (a native library with a licence server, not available here): only the
 * members that the licence module calls. The licence server can't be reached, so every checkout is refused.
 */
package com.altair.license;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The licence client. It keeps the SDK's environment; a client needs the native licence library that
 * ALM_SUBSYS_ALT_IMAGE names.
 */
public class ALJDK {

	public static final int LM_DUP_USER = 0x4000;
	public static final int LM_DUP_HOST = 0x0002;
	public static final int ALM_COUNT_AVAIL = 2;

	private static final int NO_SERVER = -15;
	private static final Map<String, String> ENVIRONMENT = new ConcurrentHashMap<>();

	private String errorString = "";

	public ALJDK() throws NetlibToCNativeInitFailed {
		String image = getenv("ALM_SUBSYS_ALT_IMAGE");
		if (image == null || !Files.isRegularFile(Path.of(image))) {
			throw new NetlibToCNativeInitFailed("Altair licence library not found: " + image);
		}
	}

	/**
	 * @param keyValue
	 * 		an entry "KEY=VALUE" of the SDK's environment
	 * @return 0
	 */
	public static int putenv(String keyValue) {
		int separator = keyValue.indexOf('=');
		ENVIRONMENT.put(keyValue.substring(0, separator), keyValue.substring(separator + 1));
		return 0;
	}

	/**
	 * @return the value put into the SDK's environment, else the process environment's
	 */
	public static String getenv(String key) {
		String value = ENVIRONMENT.get(key);
		return value != null ? value : System.getenv(key);
	}

	/**
	 * @return 0, as no licence server lists any feature
	 */
	public static int doesFeatureExist(String featureName, String version, String vendor) {
		return 0;
	}

	public void startCheck() {
		// without a licence server there is no connection to watch
	}

	public int checkoutTokens(String featureName, String version, String vendor, int tokens, int flags) {
		errorString = "Unable to connect to license server (ALTAIR_LICENSE_PATH=" + Objects.toString(getenv("ALTAIR_LICENSE_PATH"), "")
				+ ") for feature \"" + featureName + "\"";
		return NO_SERVER;
	}

	public String getErrorString() {
		return errorString;
	}

	public int getTotalForFeature(int count, String featureName) {
		return 0;
	}

	/**
	 * @return the licences known to the client; none, without a licence server
	 */
	public ALMLicenseInfo[] getLicensePath() {
		return new ALMLicenseInfo[0];
	}

	public ALMSubsystemType getSubsystem() {
		String hostedOnly = getenv("ALM_HHWU");
		return hostedOnly != null && !hostedOnly.isEmpty() ? ALMSubsystemType.ALM_SUBSYS_HHWU : ALMSubsystemType.ALM_SUBSYS_LEGACY;
	}

	public void checkin() {
		// nothing was checked out
	}

	public void cleanUp() {
		// no connection to close
	}

	public void addALJDKEventListener(ALJDKLicenseEventListener listener) {
		// without a licence server no licence event is ever sent
	}

	public void removeALJDKEventListener(ALJDKLicenseEventListener listener) {
		// see addALJDKEventListener
	}
}
