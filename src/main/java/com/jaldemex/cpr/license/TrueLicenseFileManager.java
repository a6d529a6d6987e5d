/*
 * Produces a signed license file from a template license. It refreshes configuration, builds a
 * LicenseQO filter from the first four arguments and loads the license through LicenseManager in
 * server mode. The license is rejected if its expiration, serial or signature still equals the
 * template default that ClassReader reads. Otherwise DesUtils DES-encrypts the license's field
 * values with a key built from fixed text around seed(), and the result is stored as the
 * signature. FileUtil then writes license.jaldemex, which is copied into the directory given as
 * the fifth argument.
 */
package com.jaldemex.cpr.license;

import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.itf.FileItf;
import com.jaldemex.cpr.log.A2Logger;
import com.jaldemex.cpr.log.ResourceManager;
import com.jaldemex.cpr.util.ClassReader;
import com.jaldemex.cpr.util.DesUtils;
import com.jaldemex.cpr.util.FileUtil;
import com.jaldemex.cpr.util.XmlChange;

import java.security.InvalidKeyException;
import java.text.ParseException;

public class TrueLicenseFileManager {

	private static final A2Logger log = A2Logger.getLogger("");

	/**
	 * 根据输入的参数，生成相应的license文件。输入的参数主要包括：<br/>
	 * 1.component名称 2.version版本号 3.试用月数 4.用户数量 5.license文件复制的目标目录
	 * 
	 * @param args
	 * @throws LicenseCommonException
	 * @throws ParseException
	 */
	public void getLicense(String[] args) throws LicenseCommonException, ParseException {

		// 更新配置文件
		XmlChange.xmlUpdate();

		// Only the first four arguments feed the filter, but args must hold at least five entries
		// because args[4] is read at the end as the copy target.
		String[] argForLicense = new String[4];
		argForLicense[0] = args[0];
		argForLicense[1] = args[1];
		argForLicense[2] = args[2];
		argForLicense[3] = args[3];
		// 判断参数的合法性。
		if(argForLicense.length > 1)
		{
			if(argForLicense.length % 4 != 0)
			{
				log.error("creat trial file : Wrong parameters in creating probationary license");
				System.out.println("输入的参数错误，需要四个参数（component名称，version版本号，试用月数,用户数量）的组合!");
				System.exit(0);
			}
		}
		
		// 生成过滤器对象
		LicenseQO filter = new LicenseQO(argForLicense[0], argForLicense[1], Integer
				.parseInt(argForLicense[2]), argForLicense[3]);
		
		// 设置/获取验证对象
		LicenseManager liceMana = LicenseManager.getInstance(filter, "SERVER");
		log.info("STEP 1 : Get license from the license.infor file");

		// 任一项仍为模板默认值时不能生成正式文件
		if (liceMana.getLicense().getExpiration().equals(ClassReader.parseFile("ExpirationDefault"))
		|| liceMana.getLicense().getSerial().equals(ClassReader.parseFile("SerialDefault"))
		|| liceMana.getLicense().getSignature().equals(ClassReader.parseFile("SignatureDefault"))) {
			// Each default is looked up by key through ClassReader.parseFile. A match on any one
			// of the three fields means the template was never filled in, and this is reported as
			// error 12037.
			log.error("create true file : Wrong template file! Can't create true file!");
			throw new LicenseCommonException(12037, ResourceManager
					.getLocaleString("WRONG_TEMPLATE_FILE"));
		}


		// 创建许可
		createLicense(liceMana.getLicense());
		
		// Copies license.jaldemex, relative to the working directory, to args[4] followed by
		// /license.jaldemex; for example, args[4] = /opt/out gives /opt/out/license.jaldemex.
		FileUtil.corpFile("license.jaldemex", args[4] + "/license.jaldemex");
	}

	/***************************************************************************
	 * 根据传入的License，创建“许可”。主要流程包括：
	 * <ul>
	 * <li>加密License值；</li>
	 * <li>生成“许可”使用文件；</li>
	 * </ul>
	 * 
	 * @param license
	 *            输入的license
	 * @throws LicenseCommonException
	 */
	private static void createLicense(License license) throws LicenseCommonException {
		// The signature has to be set before the file is created, because the whole License object
		// is handed to creatLicenseFile.
		license.setSignature(sign(license));
		FileItf liceFile = new FileUtil();
		liceFile.creatLicenseFile(license);
		log.info("STEP 4 ：Create license file");
	}

	/**
	 * 根据传入的License对象，生成签名（明码为所有元素的值）
	 * 
	 * @param license
	 *            输入的license
	 * @return 返回加密后的明码
	 */
	private static String sign(License license) throws LicenseCommonException {
		// Only licenses flagged formal may be signed; any other fails with error 12034 before
		// encryption is attempted.
		if (!license.isFormal()) {
			log.error("You can't use this file!");
			throw new LicenseCommonException(12034, ResourceManager
					.getLocaleString("ERR_JAR_FILE"));
		}
		String retstr = null;
		String itemStr = null;
		itemStr = DesUtils.getLicenseValueBasedFile(license);
		log.info("STEP 2 : Get fore-sign string from input license");
		try {
			// The key text is the seed() result placed between two fixed digit strings, so
			// changing any part changes every signature this method produces.
			retstr = DesUtils.encrypt(itemStr, DesUtils.createKey("682731"
					+ seed() + "915307"));
			log.info("STEP 3 : Encrypte license");
		} catch (InvalidKeyException e) {
			// An InvalidKeyException maps to error 12018; any other failure while building the key
			// or encrypting maps to 12017.
			log.error("create true file : Invalid key in creating true license");
			throw new LicenseCommonException(12018, ResourceManager
					.getLocaleString("ERR_SIGN_KEY"));
		} catch (Exception e) {
			log.error("create true file : Catch an exception while encrypting true license");
			throw new LicenseCommonException(12017, ResourceManager
					.getLocaleString("ERR_SIGN_VALID"));
		}
		return retstr;
	}

	/**
	 * Returns the fixed text "15", which forms the middle of the signing key text.
	 */
	private static String seed() {
		int i = 15;
		return String.valueOf(i);
	}

}
