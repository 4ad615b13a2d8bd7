/*
 * Stand-in for the Altair licence SDK (a native library with a licence server, not available here): only the
 * members that the licence module calls. The licence server can't be reached, so every checkout is refused.
 */
package com.altair.license;

public interface ALJDKLicenseEventListener {

	void licenseEvent(int event);
}
