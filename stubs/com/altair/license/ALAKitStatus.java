/*
 * Stand-in for a type of the Altair One sign-in kit of the Altair licence SDK (not available here).
 */
package com.altair.license;

public enum ALAKitStatus {
	ALAKIT_SUCCESS, ALAKIT_NETWORK_ERROR, ALAKIT_AUTH_FAILED
}
