/*
 * Answers the license-manager contract for two products only: the main Altair-backed license and
 * the "radoop" extension, whose license is built from the main license's precedence and edition.
 * Whether the full radoop license or the starter radoop license is handed out depends on the
 * shared ExtensionLicenseRegistry singleton: getActiveLicense may register the extension there,
 * while getUpcomingLicense and getAllActiveLicenses only read it. Constraint and annotation checks
 * always allow, listeners and license locations are ignored, and storing licenses always fails.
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
import com.solrevex.tools.SecurityTools;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The product license manager to support extensions: e.g. Radoop and doing nothing when SolreVex
 * Studio is requested.
 */
class AltairLicenseManager implements LicenseManager {


    /**
     * The Altair license handed in by the caller; its product id decides which requests this
     * manager answers directly.
     */
    private final AltairLicense license;
    /**
     * Handed out for "radoop" only while the extension is registered in ExtensionLicenseRegistry.
     */
    private final RadoopAltairLicense radoopLicense;
    /**
     * Fallback for "radoop" when registration fails or has not happened.
     */
    private final RadoopAltairStarterLicense starterRadoopLicense;

    /**
     * Creates the license manager.
     *
     * @param license
     *            the Altair web service {@link AltairLicense}
     */
    AltairLicenseManager(AltairLicense license) {
        // Permission is checked before any field is set, so an unpermitted caller never gets a
        // usable manager.
        SecurityTools.requireInternalPermission();
        this.license = license;
        // The radoop license inherits the main license's precedence and edition, so both rank
        // alike.
        this.radoopLicense = new RadoopAltairLicense(license.getPrecedence(), license.getProductEdition());
        this.starterRadoopLicense = new RadoopAltairStarterLicense();
    }


    @Override
    public void setLicenseLocation(LicenseLocation newLocation) {
        // not supported
    }

    @Override
    public void registerProduct(Product newProduct) throws AlreadyRegisteredException, LicenseLoadingException,
            InvalidProductException {

        // Products that are not extensions are accepted without any effect.
        if (newProduct.isExtension()) {
            ExtensionLicenseRegistry.INSTANCE.registerExtension(newProduct.getProductId());
        }

    }

    @Override
    public List<LicenseViolation> checkAnnotationViolations(Object object, boolean doNotify) {
        return Collections.emptyList();
    }

    @Override
    public <S, C> LicenseConstraintViolation<S, C> checkConstraintViolation(Product product, Constraint<S, C> type,
            C value, boolean doNotify) {
        // Delegates with a null message; the result is the same as the message overload.
        return checkConstraintViolation(product, type, value, null, doNotify);
    }

    @Override
    public <S, C> LicenseConstraintViolation<S, C> checkConstraintViolation(Product product, Constraint<S, C> type,
            C value, String message, boolean doNotify) {
        // Every path returns null: studio and registered radoop return early, and for all other
        // products getConstraintValue always throws ConstraintNotRestrictedException, which is
        // caught below.
        if ("solrevex-studio".equals(product.getProductId())) {
            // we are using our own forwarding mechanism, do not check anything
            return null;
        } else if ("radoop".equals(product.getProductId())
                && ExtensionLicenseRegistry.INSTANCE.isLicenseRegistered(product.getProductId())) {
            // got registered successful, nothing more to check
            return null;
        }
        try {
            return new LicenseConstraintViolation<>(null, type, getConstraintValue(product, type), null, message);
        } catch (ConstraintNotRestrictedException e) {
            // behave like if nothing happened
            return null;
        }
    }

    @Override
    public License getActiveLicense(Product product) {
        // The main license is matched by product id first, so it wins if both licenses share an
        // id.
        if (license.getProductId().equals(product.getProductId())) {
            return license;
        } else if (radoopLicense.getProductId().equals(product.getProductId())) {
            // to make sure
            boolean registered = ExtensionLicenseRegistry.INSTANCE.isLicenseRegistered(product.getProductId());
            // If the extension is not yet registered, a registration attempt is made here, so this
            // getter can change registry state.
            if (!registered) {
                try {
                    // AlreadyRegisteredException means the extension was registered between the
                    // check and this call, so the registry is asked again rather than treating it
                    // as a failure.
                    registered = ExtensionLicenseRegistry.INSTANCE.registerExtension(product.getProductId());
                } catch (AlreadyRegisteredException e) {
                    // try to find it again
                    registered = ExtensionLicenseRegistry.INSTANCE.isLicenseRegistered(product.getProductId());
                }
            }
            // For example, if registerExtension returns false, the starter license is returned and
            // radoop runs with starter limits.
            if (registered) {
                return radoopLicense;
            } else {
                return starterRadoopLicense;
            }
        } else {
            // Unknown products get null, which getLicenses turns into a null list.
            return null;
        }
    }

    @Override
    public <S, C> S getConstraintValue(Product product, Constraint<S, C> type) throws ConstraintNotRestrictedException {
        // a SolreVex license cannot support the concept "forwarding of queries", thus throwing
        // this exception
        throw new ConstraintNotRestrictedException(type);
    }

    @Override
    public List<License> getLicenses(Product product) {
        License active = getActiveLicense(product);
        // Returns null rather than an empty list for unknown products.
        return active == null ? null : List.of(active);
    }

    @Override
    public List<License> getAllActiveLicenses() {
        // do not return any licenses for products we do not manage
        if (ExtensionLicenseRegistry.INSTANCE.isLicenseRegistered(radoopLicense.getProductId())) {
            // The radoop license is listed only once registered; the starter license is never
            // listed.
            return List.of(license, radoopLicense);
        } else {
            return Collections.singletonList(license);
        }
    }

    @Override
    public License getUpcomingLicense(License specificLicense) throws UnknownProductException {
        return null;
    }

    @Override
    public License getUpcomingLicense(Product product) {
        // Same choice as getActiveLicense, but it only reads the registry and never attempts a
        // registration.
        if (product.getProductId().equals(license.getProductId())) {
            return license;
        } else if (radoopLicense.getProductId().equals(product.getProductId())) {
            if (ExtensionLicenseRegistry.INSTANCE.isLicenseRegistered(product.getProductId())) {
                return radoopLicense;
            }
            return starterRadoopLicense;
        } else {
            return null;
        }
    }

    @Override
    public <S, C> boolean isAllowed(Product product, Constraint<S, C> type, C value) {
        // Every constraint is allowed; limits are not enforced by this manager.
        return true;
    }

    @Override
    public boolean isAllowedByAnnotations(Object object) {
        return true;
    }

    @Override
    public boolean isAllowedByAnnotations(Class<?> clazz) {
        return true;
    }

    @Override
    public void registerLicenseManagerListener(LicenseManagerListener listener) {
        // not supported
    }

    @Override
    public void removeLicenseManagerListener(LicenseManagerListener listener) {
        // not supported
    }

    @Override
    public Pair<Product, License> validateLicense(Product product, String licenseData)
            throws UnknownProductException, LicenseValidationException {
        // A null product fails here with a NullPointerException before the switch.
        Objects.requireNonNull(product);
        // The ids are fixed strings, and licenseData is not read; the pairing depends only on the
        // product id.
        switch (product.getProductId()) {
            case "solrevex-studio":
                return new Pair<>(product, license);
            case "radoop":
                return new Pair<>(product, radoopLicense);
            default:
                throw new UnknownProductException(product.getProductId());
        }
    }

    @Override
    public License storeNewLicense(String licenseData)
            throws LicenseStoringException, UnknownProductException, LicenseValidationException {
        // Always throws, so callers cannot install new licenses through this manager.
        throw new LicenseValidationException("Storing of licenses not supported by this LicenseManager.", null);
    }

}
