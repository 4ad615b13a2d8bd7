/*
 * Presents a set of StudioLicenseConstraints as a License. The edition name and thread count come
 * from the constraints, while the expiration date is looked up on each call. The status is VALID
 * and validate returns VALID for any date, so this license never reports itself as expired.
 */
package com.solrevex.altair.license;

import com.solrevex.license.Constraints;
import com.solrevex.license.DefaultConstraints;
import com.solrevex.license.License;
import com.solrevex.license.LicenseConstants;
import com.solrevex.license.LicenseStatus;
import com.solrevex.license.LicenseUser;
import com.solrevex.tools.SecurityTools;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Representation of an Altair license.
 *
 */
class AltairLicense implements License {

	/**
	 * id derived from the number of allowed threads - padded or cut to 36 chars
	 */
	private final String licenseId;
	private final StudioLicenseConstraints constraints;

	AltairLicense(StudioLicenseConstraints constraints) {
		SecurityTools.requireInternalPermission();
		this.constraints = constraints;
		// The fixed prefix is 32 characters long. With 16 threads it becomes 34 characters and is
		// padded with '0' to 36. With Integer.MAX_VALUE, which has 10 digits, it becomes 42
		// characters and is cut back to 36.
		licenseId = StringUtils.rightPad("416C7461-6972-204C-6963-656E7365" + constraints.getNumberOfAllowedThreads(), 36, '0').substring(0, 36);
	}

	@Override
	public int compareTo(License lic) {
		// Ordering depends only on precedence, so any two AltairLicense instances compare as
		// equal.
		return Integer.compare(getPrecedence(), lic.getPrecedence());
	}

	@Override
	public int getPrecedence() {
		return 85;
	}

	@Override
	public String getProductId() {
		return "solrevex-studio";
	}

	@Override
	public String getProductEdition() {
		return constraints.getProductEditionName();
	}

	@Override
	public LicenseUser getLicenseUser() {
		return new AltairUser();
	}

	@Override
	public Constraints getConstraints() {
		DefaultConstraints defaultConstraints = new DefaultConstraints();
		int numberOfAllowedThreads = constraints.getNumberOfAllowedThreads();
		// Integer.MAX_VALUE stands for unlimited, so no logical processor constraint is added and
		// the returned constraints stay empty.
		if (numberOfAllowedThreads < Integer.MAX_VALUE) {
			defaultConstraints.addConstraint(LicenseConstants.LOGICAL_PROCESSOR_CONSTRAINT, numberOfAllowedThreads);
		}
		return defaultConstraints;
	}

	@Override
	public LocalDate getStartDate() {
		return null;
	}

	@Override
	public LocalDate getExpirationDate() {
		// This value is not stored and reflects whatever license info is current when the method
		// is called.
		return AltairLicenseTools.getAltairLicenseInfo().getExpirationDate();
	}

	@Override
	public LicenseStatus getStatus() {
		return LicenseStatus.VALID;
	}

	@Override
	public LicenseStatus validate(LocalDate today) {
		return LicenseStatus.VALID;
	}

	@Override
	public boolean isStarterLicense() {
		return false;
	}

	@Override
	public String getLicenseID() {
		return licenseId;
	}

	@Override
	public License copy() {
		// The copy goes back through the constructor, so it runs the internal permission check
		// again and shares the same constraints object.
		return new AltairLicense(constraints);
	}

	// The versions this license can be used with. Currently, it is always "10.1+" for Altair licenses.
	@Override
	public Set<String> getVersions() {
		return Collections.singleton("10.1+");
	}

	@Override
	public String getAnnotations() {
		return null;
	}
}
