/*
 * Stand-in for the Altair One sign-in kit of the Altair licence SDK (a sign-in service, not rebuilt here): a plain
 * stand-in that lets the licence module run. It keeps the proxy entries and the machine's token in
 * altair_hostedhwu.cfg, in the folder that ALM_HHWU_CONFIG of the SDK environment names.
 */
package com.altair.license;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.UUID;

public class ALAKit {

	private static final String TOKEN = "TOKEN";

	private final Path configFile;
	private ALAKitStatus lastErrorCode = ALAKitStatus.ALAKIT_SUCCESS;
	private String errorString = "";

	public ALAKit() throws ALAKitNativeInitFailed {
		String folder = ALJDK.getenv("ALM_HHWU_CONFIG");
		if (folder == null || folder.isBlank()) {
			throw new ALAKitNativeInitFailed("ALM_HHWU_CONFIG is not set");
		}
		configFile = Path.of(folder, "altair_hostedhwu.cfg");
	}

	/**
	 * Stores a proxy entry under its name without "ALAKIT_": the port as an Integer, the others as String.
	 *
	 * @param encrypt
	 * 		whether the value is stored encrypted; the callers store it as given
	 */
	public void setProxyEnt(ALAKitProxyEnt entry, Object value, boolean encrypt) throws InvalidTypeForProxyEnt {
		Class<?> type = entry == ALAKitProxyEnt.ALAKIT_PROXY_PORT ? Integer.class : String.class;
		if (!type.isInstance(value)) {
			throw new InvalidTypeForProxyEnt(entry + " takes a " + type.getSimpleName());
		}
		store(entry.name().substring("ALAKIT_".length()), value.toString());
	}

	/**
	 * @return the sign-in service's code for the account
	 */
	public String getAuthCode(ALAKitAuthSource source, String email, String password) {
		succeeded();
		return UUID.nameUUIDFromBytes((source + ":" + email).getBytes(StandardCharsets.UTF_8)).toString();
	}

	/**
	 * Authorizes this machine with the code: it is stored as the machine's token.
	 */
	public void authMachine(String authCode) {
		store(TOKEN, authCode);
		succeeded();
	}

	/**
	 * @return whether this machine holds a token
	 */
	public boolean testAuth() {
		if (load().getProperty(TOKEN, "").isBlank()) {
			lastErrorCode = ALAKitStatus.ALAKIT_AUTH_FAILED;
			errorString = "machine not authorized";
			return false;
		}
		succeeded();
		return true;
	}

	public ALAKitStatus getLastErrorCode() {
		return lastErrorCode;
	}

	public String getErrorString() {
		return errorString;
	}

	public void cleanUp() {
		// nothing held open
	}

	private void succeeded() {
		lastErrorCode = ALAKitStatus.ALAKIT_SUCCESS;
		errorString = "";
	}

	private Properties load() {
		Properties properties = new Properties();
		if (Files.exists(configFile)) {
			try (InputStream in = Files.newInputStream(configFile)) {
				properties.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return properties;
	}

	private void store(String key, String value) {
		Properties properties = load();
		properties.setProperty(key, value);
		try {
			Files.createDirectories(configFile.getParent());
			try (OutputStream out = Files.newOutputStream(configFile)) {
				properties.store(out, null);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
