package com.jaldemex.cpr.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaldemex.cpr.exception.ExcepCode;
import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.softidentity.ExtractMessage;
import com.jaldemex.cpr.softidentity.SoftMessage;
import com.jaldemex.cpr.util.DateUtil;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class LicenseGenerationTest {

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
		assertEquals(DateUtil.parseTime(stamp.getSoftDate(), 120), license.getExpiration());
		assertEquals(stamp.getSoftRedom(), license.getSerial());
		assertEquals("MTA=", license.getUsercnt());
		assertTrue(SignatureManager.verify(new LicenseQO(LicenseFiles.COMPONENT, LicenseFiles.VERSION, "10")));
	}

	@Test
	public void formalLicenceFromTheTrialFileVerifiesOnThisMachine() throws Exception {
		LicenseFiles.template();
		LicenseFiles.trial("120", "10");
		File out = LicenseFiles.formal("120", "10");

		assertTrue(LicenseFiles.load(out).isFormal());
		assertTrue(SignatureManager.verify(new LicenseQO(LicenseFiles.COMPONENT, LicenseFiles.VERSION, "10")));
	}

	@Test
	public void generatorsRefuseTheWrongTemplate() throws Exception {
		LicenseFiles.template();
		LicenseFiles.trial("120", "10");
		try {
			LicenseFiles.trial("120", "10");
			fail("a trial from a signed file");
		} catch (LicenseCommonException e) {
			assertEquals(ExcepCode.WRONG_TEMPLATE_FILE, e.getCode());
		}

		LicenseFiles.template();
		try {
			LicenseFiles.formal("120", "10");
			fail("a formal licence from the unsigned template");
		} catch (LicenseCommonException e) {
			assertEquals(ExcepCode.WRONG_TEMPLATE_FILE, e.getCode());
		}
	}
}
