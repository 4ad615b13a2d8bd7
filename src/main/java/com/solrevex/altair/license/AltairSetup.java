package com.solrevex.altair.license;

import com.altair.license.ALJDK;
import com.solrevex.tools.PlatformUtilities;
import com.solrevex.tools.SystemInfoUtilities;
import com.solrevex.tools.TempFileTools;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Sets up the SolreVex altair setup.
 * Is singleton.
 */
public enum AltairSetup {

    INSTANCE;

    /**
     * This flag is read and written only inside setupOnce, under its lock. Calling setup()
     * directly ignores it.
     */
    private boolean wasSetUp = false;

    /**
     * The Altair SDK is setup only once per SolreVex start-up. If you try and call it twice, it will fail silently.
     * @throws IOException
     *      if something went wrong with retrieving the system specific altair resources
     */
    public synchronized void setupOnce() throws IOException {
        if (!wasSetUp) {
            // The flag is set only after setup returns normally, so a failed attempt is retried on
            // the next call.
            setup();
            wasSetUp = true;
        }
    }

    /**
     * Set up the Altair SDK and sets up the correct bindings.
     * This will unpack to the Altair license binary folder.
     *
     * ONLY USE THIS IF YOU KNOW WHAT YOU ARE DOING! Use this within the ALAKit to setup the Altair SDK instead.
     * @throws IOException
     *      if something went wrong with the unpacking
     */
    public void setup() throws IOException {
        setup(ALJDKPathWorkaround.getAltairLicenseBinaryFolder());
    }

    /**
     * Set up the Altair SDK and sets up the correct bindings.
     *
     * ONLY USE THIS IF YOU KNOW WHAT YOU ARE DOING! Use this within the ALAKit to setup the Altair SDK instead.
     * @param binaryFolderLocation
     *      the location for the unpacking of the binaries
     * @throws IOException
     *      if something went wrong with the unpacking
     */
    public void setup(Path binaryFolderLocation) throws IOException {
        // The binaries must be on disk before the path property and the image variable point at
        // them.
        unpack(binaryFolderLocation);

        System.setProperty("NATIVE_LIB_PATH", binaryFolderLocation.toString());
        String libmxName = "liblmx-altair.";
        // The image name follows the platform library suffix, e.g. liblmx-altair.dll on Windows.
        // Every OS other than Windows and macOS gets .so.
        switch (SystemInfoUtilities.getOperatingSystem()) {
            case WINDOWS:
                libmxName = libmxName + "dll";
                break;
            case OSX:
                libmxName = libmxName + "dylib";
                break;
            default:
                libmxName = libmxName + "so";
                break;
        }
        ALJDK.putenv("ALM_SUBSYS_ALT_IMAGE=" + binaryFolderLocation.resolve(libmxName));
    }

    /**
     * Unpacks the lib files reported by this environment, if a new file can be found. It will check the existing files via md5 check and update them if need be
     * @param directory
     *      the directory where all lib files should be unpacked
     * @throws IOException if something went wrong
     */
    public void unpack(Path directory) throws IOException {
        // Library and .MD5 entries may come in either order. Whichever arrives first waits in a
        // map for its partner, and library bytes are buffered because the zip stream moves on.
        Path systemSpecificJar = getJarPath();
        Map<String, String> md5hashForLibFile = new HashMap<>();
        Map<String, InputStream> libFileStreams = new HashMap<>();

        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(Files.newInputStream(systemSpecificJar)))) {
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {

                // For example, libfoo.so.MD5 pairs with libfoo.so. Line breaks are stripped so
                // that a trailing newline does not spoil the hash comparison.
                if (zipEntry.getName().endsWith(".MD5")) {
                    String md5Hash = IOUtils.toString(zis, StandardCharsets.UTF_8);
                    md5Hash = md5Hash.replace("\n", "").replace("\r", ""); // just to be sure
                    String libName = zipEntry.getName().replace(".MD5", "");
                    if (libFileStreams.containsKey(libName)) {
                        fileUnpack(libName, md5Hash, libFileStreams.remove(libName), directory);
                    } else {
                        md5hashForLibFile.put(libName, md5Hash);
                    }
                } else if (zipEntry.getName().startsWith("lib")) {
                    String name = zipEntry.getName();
                    if (md5hashForLibFile.containsKey(name)) {
                        fileUnpack(name, md5hashForLibFile.remove(name), zis, directory);
                    } else {
                        libFileStreams.put(name, copyInputStream(zis));
                    }
                }
                zis.closeEntry();
            }
        }

        // A library without a hash, or a hash without a library, leaves an entry behind and marks
        // the jar as broken. Pairs already unpacked stay on disk.
        if (!(md5hashForLibFile.isEmpty() && libFileStreams.isEmpty())) {
            throw new IOException("Broken system specific jar for altair license sdk");
        }

    }

    private String getAltairLicenseSystemJarName() {
        // For example, Linux on arm gives aljdk-<version>-linux_arm64.jar.
        String name = "aljdk-" + PlatformUtilities.getAltairLicenseVersion() + "-";

        switch (SystemInfoUtilities.getOperatingSystem()) {
            case WINDOWS:
                name += "win64_x64";
                break;
            case OSX:
                name += "darwin_universal";
                break;
            default:
                // A missing os.arch becomes the string "null", which falls through to linux_x64.
                String arch = Objects.toString(System.getProperty("os.arch")).toLowerCase(Locale.ROOT);
                if (arch.contains("arm") || arch.contains("aarch")) {
                    name += "linux_arm64";
                } else {
                    name += "linux_x64";
                }
        }
        return name + ".jar";
    }

    private void fileUnpack(String name, String md5Hash, InputStream inputStream, Path directory) throws IOException {
        // check what we have there now
        Path cacheLocation = directory.resolve(name);

        // An existing file with a matching hash is kept as is; a mismatched or missing file is
        // written anew.
        if (Files.exists(cacheLocation)) {
            try (InputStream is = Files.newInputStream(cacheLocation)) {
                String md5OfExisting = DigestUtils.md5Hex(is);
                if (md5Hash.equals(md5OfExisting)) {
                    return;
                }
            }
        }
        // Data goes to a temp file and is moved into place only if the hash matches, so a bad copy
        // never replaces the cached library. The delete runs in every case and finds nothing after
        // a successful move.
        Path tempFile = TempFileTools.createTempFile("name", ".tmp");
        try {
            addFile(inputStream, md5Hash, tempFile, cacheLocation);
        } finally {
            FileUtils.deleteQuietly(tempFile.toFile());
        }
    }

    private static void addFile(InputStream inputStream, String md5Hash, Path tempFile, Path cacheLocation) throws IOException {
        MessageDigest msgDigest = DigestUtils.getMd5Digest();
        // The hash is computed while copying, so the stream is read only once.
        inputStream = new DigestInputStream(inputStream, msgDigest);
        // copy to a local location
        try (FileOutputStream fos = new FileOutputStream(tempFile.toFile())) {
            IOUtils.copy(inputStream, fos);
        }
        String testHash = Hex.encodeHexString(msgDigest.digest());
        if (!md5Hash.equals(testHash)) {
            throw new IOException("Mismatched md5 hash!");
        }

        // Parent folders are created only when the target does not exist yet.
        if (!Files.exists(cacheLocation)) {
            Files.createDirectories(cacheLocation.getParent());
        }
        // rename the temporary file to the correct location
        Files.move(tempFile, cacheLocation, StandardCopyOption.REPLACE_EXISTING);
    }

    private Path getJarPath() throws IOException {
        String classpath = System.getProperty("java.class.path");
        String[] classPathValues = classpath.split(File.pathSeparator);
        String systemJarName = getAltairLicenseSystemJarName();
        for (String classPath : classPathValues) {
            // Matching is by suffix, so any directory prefix is accepted; the first matching entry
            // wins.
            if (classPath.endsWith(systemJarName)) {
                return Paths.get(classPath);
            }
        }
        throw new IOException("System specific jar '" + systemJarName + "' not found on classpath");
    }

    private static InputStream copyInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole entry is held in memory until its hash entry arrives.
        IOUtils.copyLarge(inputStream, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

}
