/*
 * Creates trial license files on the server side from a template license. getLicense reads groups
 * of component, version, mode and user count, loads each license through LicenseManager with the
 * "SERVER" role and writes a per-product time-stamp file through SoftMessage. It then fills and
 * signs the license by mode: "file" re-signs an already filled license, "local" signs an untouched
 * template against the local environment, and a month count sets the expiration from the time
 * stamp. The static fileName and softMessage set in getLicense are read later by addMsToFile, so
 * that flow must start from getLicense. The finished license.jaldemex is copied into the directory
 * given as args[4].
 */
package com.jaldemex.cpr.license;

import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.itf.FileItf;
import com.jaldemex.cpr.log.A2Logger;
import com.jaldemex.cpr.log.ResourceManager;
import com.jaldemex.cpr.softidentity.ExtractMessage;
import com.jaldemex.cpr.softidentity.SoftMessage;
import com.jaldemex.cpr.util.ClassReader;
import com.jaldemex.cpr.util.DateUtil;
import com.jaldemex.cpr.util.DesUtils;
import com.jaldemex.cpr.util.FileUtil;

import java.security.InvalidKeyException;
import java.text.ParseException;
import java.util.Properties;

public class TrialLicenseFileManager {
	private static final A2Logger log=A2Logger.getLogger("");
	private static String fileName="";
	private static SoftMessage softMessage;
	private Properties initProps = new Properties();
	private static String expirationDefault;
	private static String serialDefault;
	private static String signatureDefault;
	/**
	 * args needs at least five entries: component, version, mode, user count and the output
	 * directory.
	 */
	public void getLicense(String[] args) throws LicenseCommonException, ParseException{
		new TrialLicenseFileManager();
		String[] argForLicense=new String[4];
		argForLicense[0]=args[0];
		argForLicense[1]=args[1];
		argForLicense[2]=args[2];
		argForLicense[3]=args[3];

		if((argForLicense.length>1)&&(argForLicense.length%4!=0)){
			log.error("creat trial file : Wrong parameters in creating probationary license");
			System.out.println("输入的参数错误，需要四个参数（component名称，version版本号，试用月数，用户数量）的组合!");
			System.exit(0);
		}
		for(int i=0;i<argForLicense.length;i=i+4){
			LicenseQO filter=new LicenseQO(argForLicense[i], argForLicense[i+1], argForLicense[i+3]);
			LicenseManager liceMana=LicenseManager.getInstance(filter, "SERVER");
			log.info("STEP 1 : Get license from the license.infor file");
			fileName=getTimeStampFileName(liceMana.getProduct().getName(),liceMana.getProduct().getVersion());
			softMessage=new SoftMessage();
			softMessage.creatTimeStampFile(fileName);
			log.info("STEP 2 : Create time stamp information");
			parseParameter(argForLicense[i+2], liceMana.getLicense());
		}
		FileUtil.corpFile("license.jaldemex", args[4]+"/license.jaldemex");		
	}
	/**
	 * 试用版取文件名的规则
	 */
	private static String getTimeStampFileName(String productionName,String productionVersion){
		char[] chars=productionName.toCharArray();
		String timeStampFileName=new String(chars);
		if(timeStampFileName.length()>=5){
			timeStampFileName=timeStampFileName.substring(0,5);
		}
		if(productionVersion.startsWith("V")||productionVersion.startsWith("v"))
		{
			productionVersion=productionVersion.substring(1,productionVersion.length());
		}
		String[] splitVersion=productionVersion.split("\\.");
		if(splitVersion.length==1){
			timeStampFileName=splitVersion[0]+timeStampFileName+".oax";
		}else{
			timeStampFileName=splitVersion[0]+timeStampFileName;
			String tmp="";
			for(int i=1;i<splitVersion.length;i++)
			{
				tmp=tmp+splitVersion[i]+".";
			}
			timeStampFileName=timeStampFileName+tmp+"oax";
		}
		return timeStampFileName;
	}
	
	/**
	 * Each mode checks the template state first: "file" rejects a license whose expiration, serial
	 * or signature still equals its default, while "local" and the month mode accept only a
	 * license where all three still do.
	 */
	private static void parseParameter(String parameter,License license) throws LicenseCommonException, ParseException{
		expirationDefault=ClassReader.parseFile("ExpirationDefault");
		serialDefault=ClassReader.parseFile("SerialDefault");
		signatureDefault=ClassReader.parseFile("SignatureDefault");
		if (parameter.equalsIgnoreCase("file")) {
			log.info("STEP 3 ：Create trial file based your template file");
			if ((license.getExpiration().equals(expirationDefault))||
					(license.getSerial().equals(serialDefault))||
					(license.getSignature().equals(signatureDefault))) {
				log.error("create trial file : Wrong template file! Can't delay expiration!");
				throw new LicenseCommonException(12037,ResourceManager.getLocaleString("WRONG_TEMPLATE_FILE"));					
			}
			createLicense(license, false);
		}else if (parameter.equalsIgnoreCase("local")) {
			log.info("STEP 3 ：Create trial file based your template file and local environment");
			if ((license.getExpiration().equals(expirationDefault))&&
					(license.getSerial().equals(serialDefault))&&
					(license.getSignature().equals(signatureDefault))) {
				createLicense(license, true);
			} else {
				log.error("create trial file : Wrong template file! Can't create license file!");
				throw new LicenseCommonException(12037,ResourceManager.getLocaleString("WRONG_TEMPLATE_FILE"));
			}
		} else {
			log.info("STEP 3 : Create trial file based your template file and trial time");					
			if (!(license.getExpiration().equals(expirationDefault))||
					!(license.getSerial().equals(serialDefault))||
					!(license.getSignature().equals(signatureDefault))) {
				log.error("create trial file : Wrong template file! Can't create license file!");
				throw new LicenseCommonException(12037,ResourceManager.getLocaleString("WRONG_TEMPLATE_FILE"));					
			}			
			// A non-numeric mode is only logged, so 0 months are passed to addMsToFile.
			int i = 0;
			try {
				i = Integer.parseInt(parameter);
			} catch (NumberFormatException e) {
				log.error("create trial file ：The third parameter is wrong!");					
			}
			addMsToFile(license, i);
		}
	}
		
	/**
	 * Reads the first-use date and random value from the time-stamp file written in getLicense,
	 * sets the expiration from that date plus the given months, uses the random value as serial,
	 * then signs in local mode.
	 */
	private static void addMsToFile(License license, int month) throws LicenseCommonException, ParseException{
		ExtractMessage extrac=new ExtractMessage();
		extrac.getSoftMessage(softMessage.getFilePath(fileName));
		String firstTimeString=extrac.getSoftDate();
		String random=extrac.getSoftRedom();
		log.info("STEP 3-1 : Get information form time stamp file");
		String addMs = DateUtil.parseTime(firstTimeString, month);
		log.info("STEP 3-2 : Create your expiration time");
		license.setExpiration(addMs);
		license.setSerial(random);
		log.info("STEP 3-3 : Set time limit and serial number into your license");
		createLicense(license, true);
	}
	
	private static void createLicense(License license, boolean local) throws LicenseCommonException{
		String signature = sign(license,local);
		license.setSignature(signature);
		FileItf liceFile=new FileUtil();
		liceFile.creatLicenseFile(license);
		log.info("STEP 6 ：Create license file");
	}
	
	/**
	 * Formal licenses are refused here. The signing string is taken from the license's own values
	 * or from the local environment, then encrypted with a key built like the trial branch of
	 * SignatureManager.seedStr so verification can decrypt it; an invalid key maps to code 12018
	 * and any other failure to 12017.
	 */
	private static String sign(License license, boolean local) throws LicenseCommonException {
			if(license.isFormal()){
				log.error("You can't use this file!");
				throw new LicenseCommonException(12034, ResourceManager.getLocaleString("ERR_JAR_FILE"));
			}
			String itemStr; 
			try {
				if (local) {
					itemStr = DesUtils.getLicenseValueBasedLocal(license);
				} else {
					itemStr = DesUtils.getLicenseValueBasedFile(license);
				}
				log.info("STEP 4 ：Get fore-sign string from input license");
				String retstr=DesUtils.encrypt(itemStr, DesUtils.createKey("915307"+seed()+"682731"));
				log.info("STEP 5 ：Encrypt license");
				return retstr;
			} catch (InvalidKeyException e) {
				log.error("create trial file ：Invalid key in creating trial license");
				throw new LicenseCommonException(12018,ResourceManager.getLocaleString("ERR_SIGN_KEY"));
			} catch (Exception e) {
				log.error("create trial file ：Catch an exception while encrypting trial license");
				throw new LicenseCommonException(12017,ResourceManager.getLocaleString("ERR_SIGN_VALID"));
			}
	}

	private static String seed(){
		int i=15;
		return String.valueOf(i);
	}

}
