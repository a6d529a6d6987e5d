/*
 * Tests the trial and formal generators. The trial generator's month mode signs the template, its
 * file and local modes re-sign what the working directory holds, and the formal generator starts
 * from a signed trial file. Each test reads the output back through the lookup and verifies it.
 */
package com.jaldemex.cpr.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaldemex.cpr.exception.ExcepCode;
import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.softidentity.ExtractMessage;
import com.jaldemex.cpr.softidentity.SoftMessage;
import com.jaldemex.cpr.util.ClassReader;
import com.jaldemex.cpr.util.DateUtil;
import com.jaldemex.cpr.util.LicenseConstant;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class LicenseGenerationTest {

	/**
	 * LicenseFiles.load sets the lookup folder, so it is cleared for the next test.
	 */
	@After
	public void clearLookup() {
		System.clearProperty("com.jaldemex.base.dir");
	}

	@Test
	public void trialLicenceCarriesTheTimeStampAndVerifies() throws Exception {
		LicenseFiles.template();
		File out = LicenseFiles.trial("120", "10");

		ExtractMessage stamp = new ExtractMessage();
		// The product Security V1.0 of the template names the time stamp file.
		stamp.getSoftMessage(new SoftMessage().getFilePath("1Secur0.oax"));
		License license = LicenseFiles.load(out);
		assertFalse(license.isFormal());
		// The expiry is the stamp's date plus the 120 months asked for, and the serial is the
		// stamp's random value.
		assertEquals(DateUtil.parseTime(stamp.getSoftDate(), 120), license.getExpiration());
		assertEquals(stamp.getSoftRedom(), license.getSerial());
		// The user count is stored encoded, not as the plain 10.
		assertEquals("MTA=", license.getUsercnt());
		assertTrue(SignatureManager.verify(new LicenseQO(LicenseFiles.COMPONENT, LicenseFiles.VERSION, "10")));
	}

	@Test
	public void formalLicenceFromTheTrialFileVerifiesOnThisMachine() throws Exception {
		LicenseFiles.template();
		// The trial run leaves a signed file in the working directory, which the formal generator
		// needs.
		LicenseFiles.trial("120", "10");
		File out = LicenseFiles.formal("120", "10");

		assertTrue(LicenseFiles.load(out).isFormal());
		assertTrue(SignatureManager.verify(new LicenseQO(LicenseFiles.COMPONENT, LicenseFiles.VERSION, "10")));
	}

	@Test
	public void fileModeResignsAnExtendedTrialLicence() throws Exception {
		LicenseFiles.template();
		String signed = LicenseFiles.read(LicenseFiles.licenseFile(LicenseFiles.trial("120", "10")));
		String expiration = signed.substring(signed.indexOf("<expiration>"), signed.indexOf("</expiration>"));
		// The signed output, with its expiry moved, becomes the working copy that file mode
		// re-signs.
		LicenseFiles.write(new File(LicenseConstant.LICENSE_FILENAME), signed, expiration, "<expiration>20991231");
		File out = LicenseFiles.trial("file", "10");

		assertEquals("20991231", LicenseFiles.load(out).getExpiration());
		assertTrue(SignatureManager.verify(new LicenseQO(LicenseFiles.COMPONENT, LicenseFiles.VERSION, "10")));

		LicenseFiles.template();
		// File mode refuses the unsigned template.
		assertWrongTemplate("file");
	}

	@Test
	public void localModeSignsTheTemplateWithThisMachine() throws Exception {
		LicenseFiles.template();
		License license = LicenseFiles.load(LicenseFiles.trial("local", "10"));

		// Local mode replaces only the default signature; the default expiry and serial stay.
		assertNotEquals(ClassReader.parseFile("SignatureDefault"), license.getSignature());
		assertEquals(ClassReader.parseFile("ExpirationDefault"), license.getExpiration());
		assertEquals(ClassReader.parseFile("SerialDefault"), license.getSerial());
		// The local run left a signed file in the working directory, which local mode then
		// refuses.
		assertWrongTemplate("local");
	}

	/**
	 * The generator must throw WRONG_TEMPLATE_FILE. fail throws an AssertionError, which the catch
	 * lets through.
	 */
	private static void assertWrongTemplate(String mode) throws Exception {
		try {
			LicenseFiles.trial(mode, "10");
			fail("mode " + mode + " on the wrong file");
		} catch (LicenseCommonException e) {
			assertEquals(ExcepCode.WRONG_TEMPLATE_FILE, e.getCode());
		}
	}

	@Test
	public void generatorsRefuseTheWrongTemplate() throws Exception {
		LicenseFiles.template();
		LicenseFiles.trial("120", "10");
		// Month mode needs the unsigned template and refuses the signed file left by the first
		// run.
		assertWrongTemplate("120");

		LicenseFiles.template();
		try {
			LicenseFiles.formal("120", "10");
			fail("a formal licence from the unsigned template");
		} catch (LicenseCommonException e) {
			assertEquals(ExcepCode.WRONG_TEMPLATE_FILE, e.getCode());
		}
	}
}
