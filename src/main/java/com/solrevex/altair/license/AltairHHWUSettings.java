package com.solrevex.altair.license;

/**
 * Interface to get the settings for Altair Hosted tokens.
 */
public interface AltairHHWUSettings {

	/**
	 * Returns the JWT token which can be used for hosted licensing.
	 *
	 * @return the token which is currently used
	 */
	String getToken();

	/**
	 * Returns the url for the proxy host eg. for
	 * https://proxy.example.com:8123" this would return "http://proxy.example.com" or null if the proxy has no url.
	 * <p> The url is the one used for
	 * initial license checkout request.
	 *
	 * @return the host url as string.
	 */
	String getProxyHost();

	/**
	 * Returns the port for the proxy eg. for
	 * https://proxy.example.com:8123" this would return 8123, for https://proxy.example.com" this would return 443.
	 * Returns null if no
	 * proxy is defined. <p> The port is the one used for initial license checkout request. If the proxy has no explicit
	 * port, 443 is used.
	 *
	 * @return the port as string.
	 */
	String getProxyPort();

	/**
	 * Returns the username for the proxy server.
	 * <p>
	 * The username is the one used for initial license checkout request.
	 *
	 * @return the username as string or null if none was set
	 */
	String getProxyUsername();

	/**
	 * Returns the password for the proxy server.
	 * <p>
	 * The password is the one used for initial license checkout request.
	 *
	 * @return the password as string.
	 */
	String getProxyPassword();
}
