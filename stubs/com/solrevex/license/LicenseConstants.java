/*
 * Stand-in for the SolreVex licence framework (a separate library of the program's maker, not available here):
 * only the members that the licence module calls.
 */
package com.solrevex.license;

import com.solrevex.license.product.Constraint;

public final class LicenseConstants {

	/**
	 * The number of logical processors a licence allows.
	 */
	public static final Constraint<Integer, Integer> LOGICAL_PROCESSOR_CONSTRAINT = new Constraint<>("logical_processors");

	private LicenseConstants() {
	}
}
