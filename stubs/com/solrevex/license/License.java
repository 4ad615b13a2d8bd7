/*
 * Stand-in for the SolreVex licence framework (a separate library of the program's maker, not available here):
 * only the members that the licence module calls.
 */
package com.solrevex.license;

import java.time.LocalDate;
import java.util.Set;

public interface License extends Comparable<License> {

	int getPrecedence();

	String getProductId();

	String getProductEdition();

	Set<String> getVersions();

	LicenseUser getLicenseUser();

	Constraints getConstraints();

	LocalDate getStartDate();

	LocalDate getExpirationDate();

	LicenseStatus getStatus();

	LicenseStatus validate(LocalDate today);

	boolean isStarterLicense();

	String getLicenseID();

	License copy();

	String getAnnotations();
}
