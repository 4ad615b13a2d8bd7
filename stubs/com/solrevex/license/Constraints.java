/*
 * Stand-in for the SolreVex licence framework (a separate library of the program's maker, not available here):
 * only the members that the licence module calls.
 */
package com.solrevex.license;

import com.solrevex.license.product.Constraint;

public interface Constraints {

	/**
	 * @return the value kept for the constraint, or {@code null} if the licence does not restrict it
	 */
	<S, C> S getConstraintValue(Constraint<S, C> constraint);
}
