/*
 * A License for product "radoop" that is valid at any date, with a caller-chosen precedence and
 * edition, default constraints, no dates, an empty user and versions "10.1+". Every instance
 * reports the same fixed license ID whatever its precedence or edition.
 */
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
 * Provide a valid license for Altair RM units.
 *
 *
 */
class RadoopAltairLicense implements License {

	/**
	 * Shared by all instances, so the ID alone does not tell licenses of different editions or
	 * precedences apart.
	 */
	private static final String RADOOP_LICENSE_ID = "416C7461-6972-2052-6164-6F6F70204C43";
	private final int precedence;
	private final String edition;

	public RadoopAltairLicense(int precedence, String edition) {
		this.precedence = precedence;
		this.edition = edition;
	}

	@Override
	public String getAnnotations() {
		return null;
	}

	@Override
	public int getPrecedence() {
		return precedence;
	}

	@Override
	public String getProductId() {
		return "radoop";
	}

	@Override
	public String getProductEdition() {
		return edition;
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
		return RADOOP_LICENSE_ID;
	}

	@Override
	public License copy() {
		// Builds a new object with the same precedence and edition; since equals is not
		// overridden, the copy is not equal to the source.
		return new RadoopAltairLicense(precedence, edition);
	}

	@Override
	public int compareTo(License lic) {
		// Orders by precedence alone, lower first.
		return Integer.compare(getPrecedence(), lic.getPrecedence());
	}
}
