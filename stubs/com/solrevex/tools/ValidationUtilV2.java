/*
 * Stand-in for the host program's (SolreVex Studio's) ValidationUtilV2.
 */
package com.solrevex.tools;

import java.util.Objects;

public final class ValidationUtilV2 {

	private ValidationUtilV2() {
	}

	public static <T> T requireNonNull(T value, String name) {
		return Objects.requireNonNull(value, name + " must not be null");
	}
}
