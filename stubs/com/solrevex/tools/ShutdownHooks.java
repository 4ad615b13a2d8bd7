/*
 * Stand-in for the host program's (SolreVex Studio's) ShutdownHooks: runs the action in a JVM shutdown hook.
 */
package com.solrevex.tools;

public final class ShutdownHooks {

	private ShutdownHooks() {
	}

	public static void addShutdownHook(Runnable action) {
		Runtime.getRuntime().addShutdownHook(new Thread(action));
	}
}
