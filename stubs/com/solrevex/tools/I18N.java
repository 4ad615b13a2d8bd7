/*
 * Stand-in for the host program's (SolreVex Studio's) I18N utility: resolves keys in the GUI, Errors and
 * LogMessages bundles of this module and formats them with MessageFormat. An unknown key comes back as the key.
 */
package com.solrevex.tools;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class I18N {

	private static final String BUNDLE_PATH = "com.solrevex.altair.license.";

	private I18N() {
	}

	public static String getGUIMessage(String key, Object... arguments) {
		return getMessage(ResourceBundle.getBundle(BUNDLE_PATH + "GUI"), key, arguments);
	}

	public static String getErrorMessage(String key, Object... arguments) {
		return getMessage(ResourceBundle.getBundle(BUNDLE_PATH + "Errors"), key, arguments);
	}

	public static ResourceBundle getLoggingBundle() {
		return ResourceBundle.getBundle(BUNDLE_PATH + "LogMessages");
	}

	public static String getMessage(ResourceBundle bundle, String key, Object... arguments) {
		try {
			return MessageFormat.format(bundle.getString(key), arguments);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
