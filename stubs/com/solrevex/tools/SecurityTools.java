/*
 * Stand-in for the host program's (SolreVex Studio's) SecurityTools: where a SecurityManager is installed,
 * internal calls need the RuntimePermission "accessInternalSolreVexCode"; without one there is nothing to check.
 */
package com.solrevex.tools;

public final class SecurityTools {

	private SecurityTools() {
	}

	@SuppressWarnings("removal")
	public static void requireInternalPermission() {
		SecurityManager securityManager = System.getSecurityManager();
		if (securityManager != null) {
			securityManager.checkPermission(new RuntimePermission("accessInternalSolreVexCode"));
		}
	}
}
