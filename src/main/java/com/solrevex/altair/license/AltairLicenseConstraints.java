/*
 * Holds thread counts and an edition name that are fixed at construction. It always reports a
 * license as activated and allows an unlimited row count through Long.MAX_VALUE.
 */
package com.solrevex.altair.license;

/**
 * Constraints for Altair Licenses. Unlimited row limit.
 *
 */
class AltairLicenseConstraints implements StudioLicenseConstraints {

	private final int foregroundThreads;
	private final String editionName;
	private final int backgroundThreads;
	/**
	 * Note the argument order: the foreground count comes first, then the background count, and
	 * the edition name comes last.
	 */
	public AltairLicenseConstraints(int foregroundThreads, int backgroundThreads, String editionName) {
		this.foregroundThreads = foregroundThreads;
		this.backgroundThreads = backgroundThreads;
		this.editionName = editionName;
	}

	@Override
	public String getProductEditionName() {
		return editionName;
	}

	@Override
	public boolean wasAnyLicenseActivated() {
		return true;
	}

	@Override
	public int getNumberOfAllowedThreads() {
		return foregroundThreads;
	}

	/**
	 * Parallel processes and background threads both return the same backgroundThreads value.
	 */
	@Override
	public int getNumberOfAllowedParallelProcesses() {
		return backgroundThreads;
	}

	@Override
	public LicenseType getLicenseType() {
		return LicenseType.ALTAIR;
	}

	@Override
	public boolean isStarterLicense() {
		return false;
	}

	@Override
	public long getNumberOfRows() {
		return Long.MAX_VALUE;
	}

	@Override
	public int getNumberOfAllowedBackgroundThreads() {
		return backgroundThreads;
	}
}
