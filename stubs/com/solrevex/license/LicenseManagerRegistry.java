/*
 * Stand-in for the SolreVex licence framework (a separate library of the program's maker, not available here):
 * only the members that the licence module calls.
 */
package com.solrevex.license;

/**
 * Holds the licence manager in force.
 */
public enum LicenseManagerRegistry {

	INSTANCE;

	private volatile LicenseManager manager;

	public void set(LicenseManager manager) {
		this.manager = manager;
	}

	public LicenseManager get() {
		return manager;
	}
}
