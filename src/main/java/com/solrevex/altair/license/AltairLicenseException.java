package com.solrevex.altair.license;

import com.solrevex.tools.I18N;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Exception which is thrown if the Altair License was not setup properly.
 */
public class AltairLicenseException extends Exception {

	/**
	 * Specific causes if known as extracted from string messages
	 */
	enum Cause {
		INSUFFICIENT_UNITS("Request for more licenses than available on license server"),
		NETWORK_FILE_USED("Unable to use network license as a local license"),
		INVALID_FILE_SYNTAX("License file is using unknown/invalid syntax"),
		/**
		 * The literal quote is part of the match, so the message must contain that exact character
		 * sequence.
		 */
		EXPIRED_LICENSE_FILE("SolreVexStudio\": License is expired"),
		UNREACHABLE_LICENSE_SERVER("Unable to connect to license server"),
		FEATURE_NOT_FOUND("Feature not found"),
		FEATURE_NOT_FOUND_ALTAIR_ONE("Requested feature name was not found in licenses"),
		SOAP_ALTAIR_ONE("SOAP 1.1 fault"),
		MACHINE_NOT_AUTHORIZED("machine not authorized");

		private final String matchString;

		Cause(String matchString) {
			this.matchString = matchString;
		}

		public boolean matches(String message) {
			// Case-sensitive substring match; a null message matches no cause.
			return  message != null && message.contains(matchString);
		}

		public String getTranslatedString() {
			// Lower-casing with Locale.ROOT keeps the key independent of the default locale, e.g.
			// suffix insufficient_units.
			return  I18N.getErrorMessage("com.solrevex.altair.license.AltairLicenseException." + name().toLowerCase(Locale.ROOT));
		}
	}

	private final List<Cause> causes = new ArrayList<>();

	/**
	 * Default constructor from {@link ReleasableAltairUnits}
	 *
	 * @param studioUnits
	 *            the failed allocation
	 */
	AltairLicenseException(ReleasableAltairUnits studioUnits) {
		// Several causes can match one message; all are kept, in enum declaration order.
		this(studioUnits.getErrorMessage());
		Arrays.stream(Cause.values()).filter(c -> c.matches(getMessage())).forEach(causes::add);
	}

	/**
	 * Default constructor from {@link Throwable}
	 *
	 * @param cause
	 *            the cause
	 */
	AltairLicenseException(Throwable cause) {
		// No causes are collected here, so getTranslatedCauses returns an empty list.
		super(cause);
	}

	/**
	 * Default constructor from message
	 *
	 * @param message
	 *            custom message string
	 */
	AltairLicenseException(String message) {
		// No causes are collected here either.
		super(message);
	}

	/**
	 * Return the known and translated causes of this exception
	 *
	 * @return list of causes
	 */
	public List<String> getTranslatedCauses() {
		return causes.stream().map(Cause::getTranslatedString).collect(Collectors.toList());
	}

}
