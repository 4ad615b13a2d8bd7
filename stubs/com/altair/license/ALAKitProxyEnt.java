/*
 * Stand-in for a type of the Altair One sign-in kit of the Altair licence SDK (not available here).
 */
package com.altair.license;

public enum ALAKitProxyEnt {
	ALAKIT_PROXY_HOST, ALAKIT_PROXY_PORT, ALAKIT_PROXY_USERNAME, ALAKIT_PROXY_PASSWORD
}
