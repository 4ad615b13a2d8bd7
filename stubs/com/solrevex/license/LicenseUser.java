/*
 * Stand-in for the SolreVex licence framework (a separate library of the program's maker, not available here):
 * only the members that the licence module calls.
 */
package com.solrevex.license;

import java.util.Map;

public interface LicenseUser {

	LicenseUser putProperty(String key, String value);

	String getProperty(String key);

	Map<String, String> getProperties();

	String getName();

	String getEmail();

	LicenseUser copy();
}
