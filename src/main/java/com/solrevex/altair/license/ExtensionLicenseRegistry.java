/*
 * Singleton enum that records which extension product ids have obtained a license; registration
 * and lookup are synchronized on the same instance so the set is never read mid-update.
 */
package com.solrevex.altair.license;

import com.solrevex.license.AlreadyRegisteredException;
import com.solrevex.tools.I18N;
import com.solrevex.tools.LogService;
import com.solrevex.tools.SecurityTools;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

/**
 * Registry for loaded extensions with a product id. Manages licenses for extensions.
 */
enum ExtensionLicenseRegistry {

	INSTANCE;

	private final Set<String> loadedExtensions = new HashSet<>();

	synchronized boolean registerExtension(String extensionProductId) throws AlreadyRegisteredException {
		SecurityTools.requireInternalPermission();

		// A repeated id is rejected by exception before any units are drawn.
		if (loadedExtensions.contains(extensionProductId)) {
			throw new AlreadyRegisteredException(extensionProductId);
		}
		// Validate Radoop
		if ("radoop".equals(extensionProductId)) {
			// Only "radoop" can succeed, by drawing ten units for its feature; an invalid draw or
			// an AltairLicenseException logs a warning and returns false without recording the id,
			// and any other id falls through to false.
			try {
				ReleasableAltairUnits units = AltairLicenseHandler.drawUnits("SolreVexRadoop", 10);
				if (!units.isValid()) {
					LogService.getRoot().log(Level.WARNING, I18N.getMessage(I18N.getLoggingBundle(), "com.solrevex.altair.license.ExtensionLicenseRegistry.checkout_failed", extensionProductId), new AltairLicenseException(units));
					return false;
				}
				loadedExtensions.add(extensionProductId);

				return true;
			} catch (AltairLicenseException e) {
				LogService.getRoot().log(Level.WARNING, I18N.getMessage(I18N.getLoggingBundle(), "com.solrevex.altair.license.ExtensionLicenseRegistry.checkout_failed", extensionProductId), e);
				return false;
			}

		}

		return false;
	}

	public synchronized boolean isLicenseRegistered(String productId) {
		return loadedExtensions.contains(productId);
	}

}
