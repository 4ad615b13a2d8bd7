/*
 * Stand-in for the SolreVex licence framework (a separate library of the program's maker, not available here):
 * only the members that the licence module calls.
 */
package com.solrevex.license;

import com.solrevex.license.location.LicenseLoadingException;
import com.solrevex.license.location.LicenseLocation;
import com.solrevex.license.location.LicenseStoringException;
import com.solrevex.license.product.Constraint;
import com.solrevex.license.product.Product;
import com.solrevex.license.utils.Pair;
import com.solrevex.license.violation.LicenseConstraintViolation;
import com.solrevex.license.violation.LicenseViolation;

import java.util.List;

public interface LicenseManager {

	void setLicenseLocation(LicenseLocation location);

	void registerProduct(Product product) throws AlreadyRegisteredException, LicenseLoadingException, InvalidProductException;

	List<LicenseViolation> checkAnnotationViolations(Object object, boolean informListeners);

	<S, C> LicenseConstraintViolation<S, C> checkConstraintViolation(Product product, Constraint<S, C> constraint,
			C value, boolean informListeners);

	<S, C> LicenseConstraintViolation<S, C> checkConstraintViolation(Product product, Constraint<S, C> constraint,
			C value, String message, boolean informListeners);

	License getActiveLicense(Product product);

	<S, C> S getConstraintValue(Product product, Constraint<S, C> constraint) throws ConstraintNotRestrictedException;

	List<License> getLicenses(Product product);

	List<License> getAllActiveLicenses();

	License getUpcomingLicense(License license) throws UnknownProductException;

	License getUpcomingLicense(Product product);

	<S, C> boolean isAllowed(Product product, Constraint<S, C> constraint, C value);

	/**
	 * @return whether the annotations of the object's class allow it
	 */
	default boolean isAllowedByAnnotations(Object object) {
		return isAllowedByAnnotations(object.getClass());
	}

	boolean isAllowedByAnnotations(Class<?> clazz);

	void registerLicenseManagerListener(LicenseManagerListener listener);

	void removeLicenseManagerListener(LicenseManagerListener listener);

	Pair<Product, License> validateLicense(Product product, String licenseData)
			throws UnknownProductException, LicenseValidationException;

	License storeNewLicense(String licenseData)
			throws LicenseStoringException, UnknownProductException, LicenseValidationException;
}
