/*
 * Stand-in for the SolreVex licence framework (a separate library of the program's maker, not available here):
 * only the members that the licence module calls.
 */
package com.solrevex.license;

import com.solrevex.license.product.Constraint;

import java.util.HashMap;
import java.util.Map;

public class DefaultConstraints implements Constraints {

	private final Map<Constraint<?, ?>, Object> values = new HashMap<>();

	public <S, C> void addConstraint(Constraint<S, C> constraint, S value) {
		values.put(constraint, value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <S, C> S getConstraintValue(Constraint<S, C> constraint) {
		return (S) values.get(constraint);
	}
}
