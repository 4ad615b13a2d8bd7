/*
 * Reports the limits of a license without restrictions. The constructor stores four suppliers, one
 * per limit, and each limit getter calls its supplier anew on every call, so a supplier whose
 * answer changes also changes the reported limit. The edition name, license type and starter flag
 * are fixed values.
 */
package com.solrevex.altair.license;

import com.solrevex.tools.ValidationUtilV2;

import java.util.function.IntSupplier;
import java.util.function.LongSupplier;

/**
 * A implementation of {@link StudioLicenseConstraints} for unrestricted licenses.
 *
 */
class UnrestrictedLicenseConstraints implements StudioLicenseConstraints {

	/**
	 * Suppliers are kept instead of plain numbers so that each limit is read at call time rather
	 * than fixed when the object is built.
	 */
	private final IntSupplier numberOfAllowedThreads;
	private final IntSupplier numberOfAllowedParallelProcesses;
	private final IntSupplier numberOfAllowedBackgroundThreads;
	private final LongSupplier numberOfRows;

	UnrestrictedLicenseConstraints(IntSupplier numberOfAllowedThreads, IntSupplier numberOfAllowedBackgroundThreads,
								   IntSupplier numberOfAllowedParallelProcesses, LongSupplier numberOfRows) {
		this.numberOfAllowedThreads = ValidationUtilV2.requireNonNull(numberOfAllowedThreads, "numberOfAllowedThreads");
		this.numberOfAllowedBackgroundThreads =
				ValidationUtilV2.requireNonNull(numberOfAllowedBackgroundThreads, "numberOfAllowedBackgroundThreads");
		this.numberOfAllowedParallelProcesses =
				ValidationUtilV2.requireNonNull(numberOfAllowedParallelProcesses, "numberOfAllowedParallelProcesses");
		this.numberOfRows = ValidationUtilV2.requireNonNull(numberOfRows, "numberOfRows");

	}

	/**
	 * @return {@code true}
	 * @implSpec Always returns {@code true}, as no licenses are needed as
	 * {@link #getNumberOfAllowedThreads()} and similar methods ignore them.
	 */
	public boolean wasAnyLicenseActivated() {
		return true;
	}

	@Override
	public String getProductEditionName() {
		return "unlimited";
	}

	@Override
	public int getNumberOfAllowedThreads() {
		return numberOfAllowedThreads.getAsInt();
	}

	public int getNumberOfAllowedParallelProcesses() {
		return numberOfAllowedParallelProcesses.getAsInt();
	}

	public LicenseType getLicenseType() {
		return LicenseType.ALTAIR;
	}

	public boolean isStarterLicense() {
		return false;
	}

	public long getNumberOfRows() {
		// The row limit is a long, unlike the three int limits, so it comes from a LongSupplier.
		return numberOfRows.getAsLong();
	}

	public int getNumberOfAllowedBackgroundThreads() {
		// Background threads have their own supplier, kept apart from the general thread limit.
		return numberOfAllowedBackgroundThreads.getAsInt();
	}

}
