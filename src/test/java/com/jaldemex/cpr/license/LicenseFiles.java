package com.jaldemex.cpr.license;

import com.jaldemex.cpr.util.FileUtil;
import com.jaldemex.cpr.util.LicenseConstant;
import com.jaldemex.cpr.util.MemoryLicense;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Licence files made as the Login tool makes them: the tests run in a working directory that is on
 * their classpath, where the generators read and write license.jaldemex.
 */
class LicenseFiles {

	static final String COMPONENT = "demo";

	static final String VERSION = "1.0";

	/**
	 * Copies the shipped template into the working directory, each pair of strings replaced.
	 */
	static void template(String... replacements) throws IOException {
		// The license.template system property must name the shipped template.
		write(new File(LicenseConstant.LICENSE_FILENAME), read(new File(System.getProperty("license.template"))), replacements);
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	static void write(File file, String text, String... replacements) throws IOException {
		// Replacements are (old, new) pairs applied in order. An odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < replacements.length; i += 2) {
			text = text.replace(replacements[i], replacements[i + 1]);
		}
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Runs the trial generator on the working copy, as OK does, and returns the output folder.
	 */
	static File trial(String months, String users) throws Exception {
		File out = Files.createTempDirectory("trial").toFile();
		// Drops the handler kept from an earlier load, so the generator reads the working copy as
		// it now is.
		MemoryLicense.setXm(null);
		// The arguments are component, version, months or a mode word (file, local), user count
		// and output folder.
		new TrialLicenseFileManager().getLicense(new String[] { COMPONENT, VERSION, months, users, out.getPath() });
		return out;
	}

	static File formal(String months, String users) throws Exception {
		File out = Files.createTempDirectory("formal").toFile();
		MemoryLicense.setXm(null);
		new TrueLicenseFileManager().getLicense(new String[] { COMPONENT, VERSION, months, users, out.getPath() });
		return out;
	}

	/**
	 * Points the CLIENT lookup at the folder and drops the handler kept from an earlier load.
	 */
	static void use(File folder) {
		System.setProperty(FileUtil.JALDEMEX_ROOT, folder.getAbsolutePath());
		MemoryLicense.setXm(null);
	}

	static int verify(File folder, String users) {
		use(folder);
		// 0 means valid. Any other result is an ExcepCode value.
		return SignatureManager.verifyByC(COMPONENT, VERSION, 0, users);
	}

	static License load(File folder) throws Exception {
		use(folder);
		return LicenseManager.getInstance(new LicenseQO(COMPONENT, VERSION, "1")).getLicense();
	}

	static File licenseFile(File folder) {
		return new File(folder, LicenseConstant.LICENSE_FILENAME);
	}
}
