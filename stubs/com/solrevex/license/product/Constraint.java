/*
 * Stand-in for the SolreVex licence framework (a separate library of the program's maker, not available here):
 * only the members that the licence module calls.
 */
package com.solrevex.license.product;

/**
 * A licensed constraint.
 *
 * @param <S> the type of the value a licence stores for it
 * @param <C> the type of the value checked against it
 */
public final class Constraint<S, C> {

	private final String key;

	public Constraint(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return key;
	}
}
