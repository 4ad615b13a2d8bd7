/*
 * Stand-in for the host program's (SolreVex Studio's) LogService: a java.util.logging root logger of the
 * module that resolves its message keys in the LogMessages bundle.
 */
package com.solrevex.tools;

import java.util.logging.Logger;

public final class LogService {

	private static final Logger ROOT = Logger.getLogger("com.solrevex");

	static {
		ROOT.setResourceBundle(I18N.getLoggingBundle());
	}

	private LogService() {
	}

	public static Logger getRoot() {
		return ROOT;
	}
}
