/*
 * Stand-in for a type of the Altair One sign-in kit of the Altair licence SDK (not available here).
 */
package com.altair.license;

public enum ALAKitAuthSource {
	ALAKIT_SOURCE_ALTAIR_ONE
}
