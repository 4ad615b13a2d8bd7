/*
 * A License that reports itself valid at any date, with no start or expiration date, default
 * constraints, an empty user and an edition of "altair_unit" for versions "10.1+". Its ID is a
 * name-based UUID derived from the product id and precedence, so two instances built from the same
 * pair share ID, equality and hash code, and copy yields an equal object.
 */
package com.solrevex.altair.license;

import com.solrevex.license.Constraints;
import com.solrevex.license.DefaultConstraints;
import com.solrevex.license.License;
import com.solrevex.license.LicenseStatus;
import com.solrevex.license.LicenseUser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Default, and a bit more permissive, license for units based licensing.
 *
 *
 * @see ExtensionLicenseRegistry
 */
class DefaultAltairLicense implements License {

	private final String productId;

	private final int precedence;

	private final UUID uuid;

	public DefaultAltairLicense(String productId, int precedence) {
		this.productId = productId;
		this.precedence = precedence;
		// Only the first 16 UTF-8 bytes of productId followed by precedence feed the UUID; for
		// productId "radoop" and precedence 85 the 8 bytes of "radoop85" are padded with eight
		// zero bytes, while longer strings are cut off after byte 16.
		uuid = UUID.nameUUIDFromBytes(Arrays.copyOfRange((productId+precedence).getBytes(StandardCharsets.UTF_8), 0, 16));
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
		return productId;
	}

	@Override
	public String getProductEdition() {
		return "altair_unit";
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
		return uuid.toString();
	}

	@Override
	public License copy() {
		return new DefaultAltairLicense(productId, precedence);
	}

	@Override
	public int compareTo(License lic) {
		// Orders licenses by precedence alone, lower first.
		return Integer.compare(getPrecedence(), lic.getPrecedence());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DefaultAltairLicense that = (DefaultAltairLicense) o;
		return precedence == that.precedence && Objects.equals(productId, that.productId) && Objects
				.equals(uuid, that.uuid);
	}

	@Override
	public int hashCode() {
		return Objects.hash(productId, precedence, uuid);
	}
}
