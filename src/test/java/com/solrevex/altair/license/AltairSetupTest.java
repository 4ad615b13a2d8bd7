/*
 * Checks how AltairSetup unpacks the native library from the licence SDK's system jar: setup
 * unpacks it and points the system property and the SDK environment at it, and unpack keeps a file
 * whose hash matches and rewrites one that differs. Broken or mismatched jars are tested by
 * putting a hand-built jar of the same name ahead of the real one on the class path.
 */
package com.solrevex.altair.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altair.license.ALJDK;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Job 9: unpacking the libraries of the system jar of the Altair licence SDK.
 */
class AltairSetupTest {

	/**
	 * Written as the .MD5 entry of the hand-built jars; it does not match a library entry of "not
	 * blank".
	 */
	private static final String EMPTY_MD5 = "d41d8cd98f00b204e9800998ecf8427e";
	private final Path target = Paths.get("target", "setup-test").toAbsolutePath();

	@Test
	void setupUnpacksCheckedLibrariesAndPointsTheSdkAtThem() throws IOException {
		Path library = target.resolve("bin/liblmx-altair.so");
		AltairSetup.INSTANCE.setup(library.getParent());

		assertTrue(Files.isRegularFile(library));
		assertEquals(library.getParent().toString(), System.getProperty("NATIVE_LIB_PATH"));
		assertEquals(library.toString(), ALJDK.getenv("ALM_SUBSYS_ALT_IMAGE"));

		// a file with the right hash is kept, another one is replaced
		FileTime past = FileTime.fromMillis(1_000_000_000_000L);
		// Backdating the file makes any rewrite by unpack visible as a changed modification time.
		Files.setLastModifiedTime(library, past);
		AltairSetup.INSTANCE.unpack(library.getParent());
		assertEquals(past, Files.getLastModifiedTime(library));
		Files.writeString(library, "changed");
		AltairSetup.INSTANCE.unpack(library.getParent());
		// Size 0 shows the changed file was replaced by the jar's own library entry, which is
		// empty.
		assertEquals(0, Files.size(library));
	}

	@Test
	void brokenOrMismatchedSystemJarsAreRefused() throws IOException {
		// A library without its .MD5 entry and an .MD5 entry without its library both count as a
		// broken jar; only a pair whose hash differs is a mismatch.
		assertEquals("Broken system specific jar for altair license sdk",
				unpackFrom(Map.of("liblmx-altair.so", "")).getMessage());
		assertEquals("Broken system specific jar for altair license sdk",
				unpackFrom(Map.of("liblmx-altair.so.MD5", EMPTY_MD5)).getMessage());
		assertEquals("Mismatched md5 hash!",
				unpackFrom(Map.of("liblmx-altair.so", "not blank", "liblmx-altair.so.MD5", EMPTY_MD5)).getMessage());
	}

	/**
	 * Puts a jar with the entries before the system jar on the class path and unpacks it.
	 */
	private IOException unpackFrom(Map<String, String> entries) throws IOException {
		String classPath = System.getProperty("java.class.path");
		// orElseThrow fails the test when no jar whose name starts with aljdk- is on the class
		// path; the copy takes that exact file name so it is found in the real jar's place.
		String systemJarName = Arrays.stream(classPath.split(File.pathSeparator)).map(Paths::get)
				.map(path -> path.getFileName().toString()).filter(name -> name.startsWith("aljdk-")).findFirst().orElseThrow();
		Path jar = target.resolve("broken").resolve(systemJarName);
		Files.createDirectories(jar.getParent());
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(jar))) {
			for (Map.Entry<String, String> entry : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(entry.getKey()));
				zip.write(entry.getValue().getBytes(StandardCharsets.UTF_8));
			}
		}
		System.setProperty("java.class.path", jar + File.pathSeparator + classPath);
		try {
			// Unpacks into its own folder, apart from the one the other test fills.
			return assertThrows(IOException.class, () -> AltairSetup.INSTANCE.unpack(target.resolve("broken-bin")));
		} finally {
			// Restored even when assertThrows fails, so later tests see the real class path.
			System.setProperty("java.class.path", classPath);
		}
	}
}
