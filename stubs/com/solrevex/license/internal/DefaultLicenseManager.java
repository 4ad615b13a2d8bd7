/*
 * Stand-in for the legacy licence manager of the SolreVex licence framework (a library of the program's maker,
 * not available here). The real one reads licence files that only the maker can sign, so this one holds no
 * licence: no active licences, nothing allowed, and validating or storing a licence is refused.
 */
package com.solrevex.license.internal;

import com.solrevex.license.ConstraintNotRestrictedException;
import com.solrevex.license.License;
import com.solrevex.license.LicenseManager;
import com.solrevex.license.LicenseManagerListener;
import com.solrevex.license.LicenseValidationException;
import com.solrevex.license.location.LicenseLocation;
import com.solrevex.license.product.Constraint;
import com.solrevex.license.product.Product;
import com.solrevex.license.utils.Pair;
import com.solrevex.license.violation.LicenseConstraintViolation;
import com.solrevex.license.violation.LicenseViolation;

import java.util.List;

public class DefaultLicenseManager implements LicenseManager {

	private static final String REFUSED = "No licence can be validated without the licence files of SolreVex.";

	@Override
	public void setLicenseLocation(LicenseLocation location) {
		// no licence files to read
	}

	@Override
	public void registerProduct(Product product) {
		// no licence to register it with
	}

	@Override
	public List<LicenseViolation> checkAnnotationViolations(Object object, boolean informListeners) {
		return List.of();
	}

	@Override
	public <S, C> LicenseConstraintViolation<S, C> checkConstraintViolation(Product product,
			Constraint<S, C> constraint, C value, boolean informListeners) {
		return checkConstraintViolation(product, constraint, value, null, informListeners);
	}

	@Override
	public <S, C> LicenseConstraintViolation<S, C> checkConstraintViolation(Product product,
			Constraint<S, C> constraint, C value, String message, boolean informListeners) {
		return new LicenseConstraintViolation<>(product, constraint, null, value, message);
	}

	@Override
	public License getActiveLicense(Product product) {
		return null;
	}

	@Override
	public <S, C> S getConstraintValue(Product product, Constraint<S, C> constraint) throws ConstraintNotRestrictedException {
		throw new ConstraintNotRestrictedException(constraint);
	}

	@Override
	public List<License> getLicenses(Product product) {
		return List.of();
	}

	@Override
	public List<License> getAllActiveLicenses() {
		return List.of();
	}

	@Override
	public License getUpcomingLicense(License license) {
		return null;
	}

	@Override
	public License getUpcomingLicense(Product product) {
		return null;
	}

	@Override
	public <S, C> boolean isAllowed(Product product, Constraint<S, C> constraint, C value) {
		return false;
	}

	@Override
	public boolean isAllowedByAnnotations(Class<?> clazz) {
		return false;
	}

	@Override
	public void registerLicenseManagerListener(LicenseManagerListener listener) {
		// nothing will ever change
	}

	@Override
	public void removeLicenseManagerListener(LicenseManagerListener listener) {
		// nothing will ever change
	}

	@Override
	public Pair<Product, License> validateLicense(Product product, String licenseData) throws LicenseValidationException {
		throw new LicenseValidationException(REFUSED, null);
	}

	@Override
	public License storeNewLicense(String licenseData) throws LicenseValidationException {
		throw new LicenseValidationException(REFUSED, null);
	}
}
