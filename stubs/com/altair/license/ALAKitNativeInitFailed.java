/*
 * Stand-in for a type of the Altair One sign-in kit of the Altair licence SDK (not available here).
 */
package com.altair.license;

public class ALAKitNativeInitFailed extends Exception {

	public ALAKitNativeInitFailed(String message) {
		super(message);
	}
}
