package com.solrevex.altair.license;

import com.solrevex.license.Constraints;
import com.solrevex.license.DefaultConstraints;
import com.solrevex.license.License;
import com.solrevex.license.LicenseStatus;
import com.solrevex.license.LicenseUser;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Set;

/**
 * Provide an invalid license for Altair RM to force Studio to fallback to the separate Radoop initialization logic and integrate our HH&W/Serv-Radoop licensing.
 *
 *
 */
class RadoopAltairStarterLicense implements License {

	/**
	 * Shared by all instances; copy returns a new instance with no state of its own.
	 */
	private static final String RADOOP_LICENSE_ID = "416C7461-6972-2052-6164-6F6F70205354";

	@Override
	public String getAnnotations() {
		return null;
	}

	@Override
	public int getPrecedence() {
		// Fixed precedence, the same for every instance; compareTo relies on it alone.
		return 2000000;
	}

	@Override
	public String getProductId() {
		return "radoop";
	}

	@Override
	public String getProductEdition() {
		return "free";
	}

	@Override
	public Set<String> getVersions() {
		return Collections.singleton("10.1+");
	}

	@Override
	public LicenseUser getLicenseUser() {
		return new AltairUser();
	}

	@Override
	public Constraints getConstraints() {
		return new DefaultConstraints();
	}

	@Override
	public LocalDate getStartDate() {
		return null;
	}

	@Override
	public LocalDate getExpirationDate() {
		return null;
	}

	@Override
	public LicenseStatus getStatus() {
		// Since this is used to fake a free license and it is made up, the status is set to KEY_INVALID so that
		// it poses no threat of being accidentally used as a valid license
		return LicenseStatus.KEY_INVALID;
	}

	@Override
	public LicenseStatus validate(LocalDate today) {
		// Matches getStatus, so the result never depends on the given day.
		return LicenseStatus.KEY_INVALID;
	}

	@Override
	public boolean isStarterLicense() {
		// Starter is reported as true while the status stays invalid; both answers are fixed for
		// every instance.
		return true;
	}

	@Override
	public String getLicenseID() {
		return RADOOP_LICENSE_ID;
	}

	@Override
	public License copy() {
		return new RadoopAltairStarterLicense();
	}

	@Override
	public int compareTo(License lic) {
		return Integer.compare(getPrecedence(), lic.getPrecedence());
	}
}
