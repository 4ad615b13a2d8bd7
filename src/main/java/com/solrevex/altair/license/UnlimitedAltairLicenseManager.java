/*
 * A LicenseManager that permits every check and keeps one DefaultAltairLicense with precedence 85
 * per product in a concurrent map. Licenses enter the map when a product is registered or first
 * asked for through getActiveLicense or validateLicense; getLicenses and getAllActiveLicenses only
 * read it. Listener, location and storing calls do nothing, constraint checks return null and
 * isAllowed checks return true.
 */
package com.solrevex.altair.license;

import com.solrevex.license.AlreadyRegisteredException;
import com.solrevex.license.ConstraintNotRestrictedException;
import com.solrevex.license.InvalidProductException;
import com.solrevex.license.License;
import com.solrevex.license.LicenseManager;
import com.solrevex.license.LicenseManagerListener;
import com.solrevex.license.LicenseValidationException;
import com.solrevex.license.UnknownProductException;
import com.solrevex.license.location.LicenseLoadingException;
import com.solrevex.license.location.LicenseLocation;
import com.solrevex.license.location.LicenseStoringException;
import com.solrevex.license.product.Constraint;
import com.solrevex.license.product.Product;
import com.solrevex.license.utils.Pair;
import com.solrevex.license.violation.LicenseConstraintViolation;
import com.solrevex.license.violation.LicenseViolation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * License Manager that allows everything. The lack of constraints is defined in {@link UnrestrictedLicenseConstraints}
 *
 *
 */
class UnlimitedAltairLicenseManager implements LicenseManager{

	/**
	 * ConcurrentHashMap rejects null keys, so a null product makes the map-based lookups throw
	 * NullPointerException.
	 */
	private final Map<Product, License> licenseHashMap = new ConcurrentHashMap<>();
	private final UnrestrictedLicenseConstraints unrestricted;

	public UnlimitedAltairLicenseManager(UnrestrictedLicenseConstraints unrestricted) {
		this.unrestricted = unrestricted;
	}

	@Override
	public void registerLicenseManagerListener(LicenseManagerListener listener) {
		// no-op

	}

	@Override
	public void removeLicenseManagerListener(LicenseManagerListener listener) {
		// no-op
	}

	@Override
	public License getActiveLicense(Product product) {
		// Creates and stores the license on first request, so repeated calls for the same product
		// return the same object.
		return licenseHashMap.computeIfAbsent(product, k -> new DefaultAltairLicense(k.getProductId(), 85));
	}

	@Override
	public List<License> getAllActiveLicenses() {
		// Returns a snapshot list; later registrations do not show up in it.
		return new ArrayList<>(licenseHashMap.values());
	}

	@Override
	public void registerProduct(Product newProduct) throws AlreadyRegisteredException, LicenseLoadingException, InvalidProductException {
		// Replaces any existing entry instead of throwing AlreadyRegisteredException, so
		// registering a product twice succeeds.
		licenseHashMap.put(newProduct, new DefaultAltairLicense(newProduct.getProductId(), 85));
	}

	@Override
	public List<LicenseViolation> checkAnnotationViolations(Object component, boolean informListeners) {
		return List.of();
	}

	@Override
	public <S, C> LicenseConstraintViolation<S, C> checkConstraintViolation(Product product, Constraint<S, C> constraint, C constraintValue, boolean informListeners) {
		return null;
	}

	@Override
	public <S, C> LicenseConstraintViolation<S, C> checkConstraintViolation(Product product, Constraint<S, C> constraint, C constraintValue, String key, boolean informListeners) {
		return null;
	}

	@Override
	public <S, C> S getConstraintValue(Product product, Constraint<S, C> constraint) throws ConstraintNotRestrictedException {
		// Always throws, whatever the product and constraint.
		throw new ConstraintNotRestrictedException(constraint);
	}

	@Override
	public List<License> getLicenses(Product product) {
		// Unlike getActiveLicense this does not create a license, so a product never registered or
		// requested yields an empty list.
		License license = licenseHashMap.get(product);
		return license == null ? List.of() : List.of(license);
	}

	@Override
	public License getUpcomingLicense(Product product) {
		return null;
	}

	@Override
	public License getUpcomingLicense(License license) throws UnknownProductException {
		return null;
	}

	@Override
	public <S, C> boolean isAllowed(Product product, Constraint<S, C> constraint, C constraintValue) {
		return true;
	}
	@Override
	public boolean isAllowedByAnnotations(Class<?> clazz) {
		return true;
	}

	@Override
	public Pair<Product, License> validateLicense(Product product, String newestLicense) throws UnknownProductException, LicenseValidationException{
		// Ignores the supplied license text and returns the product with its active license,
		// creating one if absent.
		return new Pair<>(product, getActiveLicense(product));
	}

	@Override
	public License storeNewLicense(String newestLicense) throws LicenseStoringException, UnknownProductException, LicenseValidationException {
		// Stores nothing and returns null for any input.
		return null;
	}

	@Override
	public void setLicenseLocation(LicenseLocation location) {
		// no-op
	}
}
