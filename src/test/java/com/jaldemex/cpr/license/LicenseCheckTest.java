/*
 * Tests licence checking. Each test copies the template into the working directory and runs the
 * trial generator into a temporary folder. It then points the lookup at that folder, edited or
 * not, and checks the code from SignatureManager.verifyByC (0 when valid) or what the queries
 * read.
 */
package com.jaldemex.cpr.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaldemex.cpr.exception.ExcepCode;
import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.log.ResourceManager;
import com.jaldemex.cpr.util.DealExcep;
import com.jaldemex.cpr.util.UtilsHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class LicenseCheckTest {

	/**
	 * Component demo, version 1.0, one user: the query for the tests that read a licence rather
	 * than verify it.
	 */
	private static final LicenseQO QUERY = new LicenseQO(LicenseFiles.COMPONENT, LicenseFiles.VERSION, "1");

	/**
	 * Tests set the lookup folder and the language, so both are reset after each test; without
	 * this, later tests would read a stale folder or English messages.
	 */
	@After
	public void clearLookup() {
		System.clearProperty("com.jaldemex.base.dir");
		ResourceManager.setDefault();
	}

	@Test
	public void verifyAcceptsUpToTheUserCount() throws Exception {
		LicenseFiles.template();
		// A trial licence for 120 months and 10 users.
		File out = LicenseFiles.trial("120", "10");
		// The user count is an upper bound: 10 passes and 11 fails with ERR_USERCNT.
		assertEquals(0, LicenseFiles.verify(out, "10"));
		assertEquals(ExcepCode.ERR_USERCNT, LicenseFiles.verify(out, "11"));
		// A component the file doesn't hold is a failed query, not a usage error.
		assertEquals(ExcepCode.QUERY_LICENSE_FROM_LICENSE_FILE_EX, SignatureManager.verifyByC("other", "1.0", 0, "1"));
	}

	@Test
	public void verifyRefusesTheTemplateAndAPassedExpiry() throws Exception {
		LicenseFiles.template();
		// The working directory holds the unsigned template, which is refused as a model file.
		assertEquals(ExcepCode.FILE_IS_MODEL, LicenseFiles.verify(new File("."), "1"));
		// A month count of -1 gives an expiry already past.
		assertEquals(ExcepCode.ERR_USE_EXPIRATION, LicenseFiles.verify(LicenseFiles.trial("-1", "10"), "1"));
	}

	@Test
	public void verifyRefusesAFolderWithoutTheFile() throws Exception {
		assertEquals(ExcepCode.LICENSE_FILE_NOT_EXIST, LicenseFiles.verify(Files.createTempDirectory("empty").toFile(), "1"));
	}

	@Test
	public void verifyChecksThisMachine() throws Exception {
		// The template's cpus limit is set to one less than this machine's processor count, so the
		// check must fail.
		LicenseFiles.template("<cpus>nolimited</cpus>", "<cpus>" + (Runtime.getRuntime().availableProcessors() - 1) + "</cpus>");
		assertEquals(ExcepCode.ERR_CPUS, LicenseFiles.verify(LicenseFiles.trial("120", "10"), "1"));

		LicenseFiles.template("<ip>any</ip>", "<ip>1.2.3.4</ip>");
		assertEquals(ExcepCode.ERR_IP, LicenseFiles.verify(LicenseFiles.trial("120", "10"), "1"));

		String localIp = UtilsHelper.getLocalIp();
		String subnet = localIp.substring(0, localIp.lastIndexOf('.')) + ".*";
		LicenseFiles.template("<ip>any</ip>", "<ip>1.2.3.4;" + subnet + "</ip>");
		assertEquals(0, LicenseFiles.verify(LicenseFiles.trial("120", "10"), "1"));
	}

	@Test
	public void verifyRefusesAnItemEditedAfterSigning() throws Exception {
		LicenseFiles.template();
		File out = LicenseFiles.trial("120", "10");
		File file = LicenseFiles.licenseFile(out);
		// The licensee is changed in the signed output, and verification names that item in its
		// code.
		LicenseFiles.write(file, LicenseFiles.read(file), "Demo Customer", "Other Customer");
		assertEquals(ExcepCode.ERR_LICENSESEE, LicenseFiles.verify(out, "1"));
	}

	@Test
	public void clientLookupTakesThePropertyFolderBeforeTheClasspath() throws Exception {
		LicenseFiles.template();
		File folder = Files.createTempDirectory("client").toFile();
		LicenseFiles.write(LicenseFiles.licenseFile(folder), LicenseFiles.read(LicenseFiles.licenseFile(new File("."))),
				"component=\"demo\"", "component=\"other\"");

		// With the property set, the folder's copy (component other) is read before the
		// working-directory copy on the classpath (component demo).
		LicenseFiles.use(folder);
		assertEquals("other", ((License) LicenseManager.getLicenseList().get(0)).getComponent());
		System.clearProperty("com.jaldemex.base.dir");
		assertEquals("demo", ((License) LicenseManager.getLicenseList().get(0)).getComponent());
	}

	@Test
	public void queriesReadTheLicence() throws Exception {
		LicenseFiles.template();
		String template = LicenseFiles.read(LicenseFiles.licenseFile(new File(".")));
		// A second licence, a copy of the first marked version 0.9, is appended to the template.
		// userinfor is also extended, so both escaped and decoded forms can be checked.
		String demo = template.substring(template.indexOf("<license "), template.indexOf("</infor-licenses>"));
		LicenseFiles.template("</infor-licenses>", demo.replace("version=\"1.0\"", "version=\"0.9\"") + "</infor-licenses>",
				"\\u7528\\u6237</userinfor>", "\\u7528\\u6237 Ltd</userinfor>");
		File out = LicenseFiles.trial("120", "10");

		LicenseFiles.use(out);
		LicenseManager manager = LicenseManager.getInstance(QUERY);
		// getFeature gives an item's raw text, so the escapes stay as written, while getUserInfo
		// returns them decoded.
		assertEquals("Demo Customer", manager.getFeature("licensee"));
		assertEquals("\\u6d4b\\u8bd5\\u7528\\u6237 Ltd", manager.getFeature("userinfor"));
		assertNull(manager.getFeature(" "));
		assertEquals("测试用户 Ltd", SignatureManager.getUserInfo(QUERY));
		assertEquals("10", SignatureManager.getUserCnt(QUERY));
		List licenses = LicenseManager.getLicenseList();
		assertEquals("0.9", ((License) licenses.get(0)).getVersion());
		assertEquals("1.0", ((License) licenses.get(1)).getVersion());

		File file = LicenseFiles.licenseFile(out);
		String signed = LicenseFiles.read(file);
		String expiration = signed.substring(signed.indexOf("<expiration>"), signed.indexOf("</expiration>"));
		// An expiration of never makes daysLeft return -1; a date already past gives 0, not a
		// negative count.
		LicenseFiles.write(file, signed, expiration, "<expiration>never");
		LicenseFiles.use(out);
		assertEquals(-1, LicenseManager.getInstance(QUERY).daysLeft());
		LicenseFiles.template();
		LicenseFiles.use(LicenseFiles.trial("-1", "10"));
		assertEquals(0, LicenseManager.getInstance(QUERY).daysLeft());
	}

	@Test
	public void errorsReadAsCodeAndMessageInTheChosenLanguage() {
		ResourceManager.setDefault();
		// exceptionDealOut joins a licence exception's code and localized message with a colon;
		// any other exception becomes System Error.
		assertEquals("12004:" + ResourceManager.getLocaleString("ERR_USE_EXPIRATION"),
				DealExcep.exceptionDealOut(new LicenseCommonException(ExcepCode.ERR_USE_EXPIRATION, "")));
		assertEquals("System Error", DealExcep.exceptionDealOut(new IllegalStateException()));

		assertEquals("许可证已过期", ResourceManager.getLocaleString("ERR_USE_EXPIRATION"));
		ResourceManager.setChoosen("en");
		assertEquals("The license has expired", ResourceManager.getLocaleString("ERR_USE_EXPIRATION"));
	}
}
