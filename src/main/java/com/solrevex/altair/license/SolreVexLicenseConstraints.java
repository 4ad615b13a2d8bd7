package com.solrevex.altair.license;

import com.solrevex.license.License;
import com.solrevex.license.LicenseConstants;
import com.solrevex.license.LicenseManagerRegistry;

import java.util.Objects;
import java.util.Optional;

/**
 * Constraints of the legacy SolreVex licence, read on each call from the active SolreVex Studio licence of the
 * registered licence manager. Without such a licence nothing was activated and nothing is allowed.
 */
class SolreVexLicenseConstraints implements StudioLicenseConstraints {

	/**
	 * Looked up on every call, so the constraints follow whichever manager is registered at that
	 * moment. Only the first active licence with the product id solrevex-studio counts.
	 */
	private static Optional<License> getStudioLicense() {
		return LicenseManagerRegistry.INSTANCE.get().getAllActiveLicenses().stream()
				.filter(license -> "solrevex-studio".equals(license.getProductId())).findFirst();
	}

	/**
	 * A licence without a processor constraint allows any number, see {@link AltairLicense#getConstraints()}.
	 */
	private static int getAllowedProcessors() {
		// No studio licence gives 0. A licence without the processor constraint gives
		// Integer.MAX_VALUE. Otherwise its value is used, so a value of 6 allows 6 threads, 6
		// parallel processes and 6 background threads.
		return getStudioLicense().map(license -> Objects.requireNonNullElse(
				license.getConstraints().getConstraintValue(LicenseConstants.LOGICAL_PROCESSOR_CONSTRAINT),
				Integer.MAX_VALUE)).orElse(0);
	}

	@Override
	public String getProductEditionName() {
		return getStudioLicense().map(License::getProductEdition).orElse(null);
	}

	@Override
	public boolean wasAnyLicenseActivated() {
		return getStudioLicense().isPresent();
	}

	@Override
	public int getNumberOfAllowedThreads() {
		return getAllowedProcessors();
	}

	@Override
	public int getNumberOfAllowedParallelProcesses() {
		return getAllowedProcessors();
	}

	@Override
	public LicenseType getLicenseType() {
		return LicenseType.SOLREVEX;
	}

	@Override
	public boolean isStarterLicense() {
		return getStudioLicense().map(License::isStarterLicense).orElse(false);
	}

	@Override
	public long getNumberOfRows() {
		// Rows depend only on whether a studio licence is active: Long.MAX_VALUE with one, 0
		// without.
		return wasAnyLicenseActivated() ? Long.MAX_VALUE : 0;
	}

	@Override
	public int getNumberOfAllowedBackgroundThreads() {
		return getAllowedProcessors();
	}
}
