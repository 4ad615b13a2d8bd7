package com.solrevex.altair.license;

import com.solrevex.tools.LogService;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Handler to read and write the settings file for the altair hosted license servers for the {@link
 * AltairLicenseHandler}.
 */
enum AltairHHWUSettingsHandler {

	/**
	 * Stateless singleton; every call resolves the licensing folder anew.
	 */
	INSTANCE;

	/**
	 * the name for the Altair licensing folder
	 */
	static final String ALTAIR_LICENSING_FOLDER = ".altair_licensing";

	/**
	 * the name of the Altair Hosted tokens config file
	 */
	private static final String ALTAIR_HOSTED_HWU_CONFIG_FILE = "altair_hostedhwu.cfg";

	/**
	 * Reads all the properties for Altair hosted (HHWU) licensing.
	 *
	 * @return all relevant access data as {@link AltairHHWUSettings}
	 */
	AltairHHWUSettings readAltairLicenseProperties() {
		Properties properties = new Properties();

		// A missing or unreadable file still yields settings, backed by empty properties or those
		// loaded before the error; nothing is thrown.
		Path path = getOrCreateAltairLicensingFolder().resolve(ALTAIR_HOSTED_HWU_CONFIG_FILE);
		if (Files.exists(path)) {
			try (InputStream in = Files.newInputStream(path)) {
				properties.load(in);
			} catch (IOException e) {
				LogService.getRoot().log(Level.WARNING,
						String.format("Failed to read the HHWU config file: %s", path), e);
			}
		}
		return new AltairHHWUSettingsImpl(properties);
	}

	/**
	 * Removes any trace of Altair One Login credentials (as they are single use tokens, once used they are not
	 * needed)
	 *
	 */
	void purgeAltairOneLogin() {
		Path path = getOrCreateAltairLicensingFolder().resolve(ALTAIR_HOSTED_HWU_CONFIG_FILE);
		if (Files.exists(path)) {
			// read lines without token
			// and write it all back
			try {
				List<String> lines = Files.readAllLines(path);
				// All lines are read into memory before the truncating open, which would otherwise
				// wipe the lines still to be copied.
				try (BufferedWriter writer = Files.newBufferedWriter(path, StandardOpenOption.TRUNCATE_EXISTING)) {
					for (String line : lines) {
						// Only lines beginning exactly with TOKEN= are dropped; every kept line is
						// written back with a \n ending.
						if (!line.startsWith("TOKEN=")) {
							writer.write(line + "\n");
						}
					}
				}
			} catch (IOException e) {
				LogService.getRoot().log(Level.WARNING,
						String.format("Failed to write the HHWU config file: %s", path), e);
			}
		}
	}


	/**
	 * Returns the location of the Altair Licensing folder and creates it, if it doesn't exist yet. It must be ensured
	 * that this method is run after the working directory has been set!
	 *
	 * @return the {@link Path} to the Altair Licensing folder
	 */
	Path getOrCreateAltairLicensingFolder() {
		Path altairLicensingFolder = ALJDKPathWorkaround.getAltairLocalLicensingFolder();
		if (!Files.isDirectory(altairLicensingFolder)) {
			try {
				return Files.createDirectories(altairLicensingFolder);
			} catch (IOException e) {
				LogService.getRoot().log(Level.SEVERE,
						String.format("Failed to create the HHWU config folder: %s", altairLicensingFolder),
						e);
				// The uncreated path is still returned, so callers only notice through later file
				// errors.
				return altairLicensingFolder;
			}
		} else {
			return altairLicensingFolder;
		}
	}
}
