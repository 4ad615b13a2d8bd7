/*
 * Stand-in for the SolreVex licence framework (a separate library of the program's maker, not available here):
 * only the members that the licence module calls.
 */
package com.solrevex.license.violation;

import com.solrevex.license.product.Constraint;
import com.solrevex.license.product.Product;

public class LicenseConstraintViolation<S, C> implements LicenseViolation {

	private final Product product;
	private final Constraint<S, C> constraint;
	private final S licensedValue;
	private final C checkedValue;
	private final String messageKey;

	public LicenseConstraintViolation(Product product, Constraint<S, C> constraint, S licensedValue, C checkedValue,
			String messageKey) {
		this.product = product;
		this.constraint = constraint;
		this.licensedValue = licensedValue;
		this.checkedValue = checkedValue;
		this.messageKey = messageKey;
	}
}
