/*
 * Stand-in for the jar verification of the SolreVex licence framework (a library of the program's maker, not
 * available here). The maker's certificate can't be had, so it checks the signatures that the class's jar carries:
 * every signed entry must verify. A class that is not loaded from a jar has nothing to verify.
 */
package com.solrevex.license.verification;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.security.CodeSource;
import java.security.GeneralSecurityException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class JarVerifier {

	private JarVerifier() {
	}

	public static void verify(Class<?> clazz) throws GeneralSecurityException {
		CodeSource codeSource = clazz.getProtectionDomain().getCodeSource();
		if (codeSource == null || !codeSource.getLocation().getPath().endsWith(".jar")) {
			return;
		}
		try (JarFile jar = new JarFile(Path.of(codeSource.getLocation().toURI()).toFile(), true)) {
			byte[] buffer = new byte[8192];
			for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
				// reading an entry to its end checks it against its signature
				try (InputStream in = jar.getInputStream(entries.nextElement())) {
					while (in.read(buffer) != -1) {
						// read to the end
					}
				}
			}
		} catch (SecurityException | IOException | URISyntaxException e) {
			throw new GeneralSecurityException("Verification of " + codeSource.getLocation() + " failed", e);
		}
	}
}
