/*
 * Stand-in for the SolreVex licence framework (a separate library of the program's maker, not available here):
 * only the members that the licence module calls.
 */
package com.solrevex.license;

public class AlreadyRegisteredException extends Exception {

	public AlreadyRegisteredException(String productId) {
		super(productId);
	}
}
