/*
 * Handles exceptions raised by the license code. exceptionDeal only prints the stack trace.
 * exceptionDealOut reads the numeric code carried by LicenseCommonException or
 * LicenseExtendsException and maps it to a "number:message" string. The message comes from
 * ResourceManager under a key spelled like the matching ExcepCode constant.
 */
package com.jaldemex.cpr.util;

import com.jaldemex.cpr.exception.ExcepCode;
import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.exception.LicenseExtendsException;
import com.jaldemex.cpr.log.ResourceManager;

public class DealExcep {
	
	/**
	 * All three branches end in printStackTrace, so the casts do not change what happens.
	 */
	public static void exceptionDeal(Exception e){
		if (e instanceof LicenseCommonException){
			LicenseCommonException licenseEx =( LicenseCommonException)e;
			licenseEx.printStackTrace();
		}else if (e instanceof LicenseExtendsException){
			LicenseExtendsException licenseExEx = (LicenseExtendsException)e;
			licenseExEx.printStackTrace();
			
		}else{
			e.printStackTrace();
		}
	}
	
	public static String exceptionDealOut(Exception e){
		// For any other exception type the code stays 0 after its trace is printed. The switch
		// then returns "System Error", unless some ExcepCode constant equals 0.
		int code = 0;
		if (e instanceof LicenseCommonException){
			code = ((LicenseCommonException)e).getCode();
		}else if (e instanceof LicenseExtendsException){
			code = ((LicenseExtendsException)e).getCode();
			
		}else{
			e.printStackTrace();
		}
		// Each numeric prefix is a literal written into its case rather than taken from the code
		// value, so changing a constant in ExcepCode does not change the returned prefix.
		switch(code){
		
		case ExcepCode.LICENSE_FILE_NOT_EXIST:
			// For example, an exception whose getCode() equals ExcepCode.LICENSE_FILE_NOT_EXIST
			// yields "12000:" followed by the text ResourceManager returns for the key
			// "LICENSE_FILE_NOT_EXIST".
			return "12000:" + ResourceManager.getLocaleString("LICENSE_FILE_NOT_EXIST");
			
		case ExcepCode.LICENSE_NOT_EXIST:
			return "12001:" + ResourceManager.getLocaleString("LICENSE_NOT_EXIST");
			
		case ExcepCode.EXP_EXTENDS:
			return "12003:" + ResourceManager.getLocaleString("EXP_EXTENDS");
			
		case ExcepCode.ERR_USE_EXPIRATION:
			return "12004:" + ResourceManager.getLocaleString("ERR_USE_EXPIRATION");
			
		case ExcepCode.ERR_CPUS:
			return "12005:" + ResourceManager.getLocaleString("ERR_CPUS");
			
		case ExcepCode.ERR_SERIAL:
			return "12006:" + ResourceManager.getLocaleString("ERR_SERIAL");
			
		case ExcepCode.ERR_UNITS:
			return "12007:" + ResourceManager.getLocaleString("ERR_UNITS");
			
		case ExcepCode.ERR_FILE_IO:
			return "12008:" + ResourceManager.getLocaleString("ERR_FILE_IO");
			
		case ExcepCode.ERR_IP:
			return "12009:" + ResourceManager.getLocaleString("ERR_IP");
			
		case ExcepCode.DECRY_EXP:
			return "12010:" + ResourceManager.getLocaleString("DECRY_EXP");
			
		case ExcepCode.DAT_NOT_EXIST:
			return "12011:" + ResourceManager.getLocaleString("DAT_NOT_EXIST");
			
			
		case ExcepCode.ERR_LICENSESEE:
			return "12013:" + ResourceManager.getLocaleString("ERR_LICENSESEE");
			
		case ExcepCode.QUERY_PRODUCT:
			return "12014:" + ResourceManager.getLocaleString("QUERY_PRODUCT");
			
		case ExcepCode.ERR_SIGN_VALID:
			return "12017:" + ResourceManager.getLocaleString("ERR_SIGN_VALID");
			
		// DesUtils.decrypt reports a key failure with code 12018 and the ERR_SIGN_KEY text, the
		// same prefix and key used here; other decrypt failures use 12019 with ERR_DESIGN_VALID.
		case ExcepCode.ERR_SIGN_KEY:
			return "12018:" + ResourceManager.getLocaleString("ERR_SIGN_KEY");
			
		case ExcepCode.ERR_DESIGN_VALID:
			return "12019:" + ResourceManager.getLocaleString("ERR_DESIGN_VALID");
			
		case ExcepCode.ERR_DATE_FORMATE:
			return "12020:" + ResourceManager.getLocaleString("ERR_DATE_FORMATE");
			
		case ExcepCode.ERR_FORMAL:
			return "12022:" + ResourceManager.getLocaleString("ERR_FORMAL");
			
		case ExcepCode.ERR_EXPIRATION:
			return "12023:" + ResourceManager.getLocaleString("ERR_EXPIRATION");
			
	
		case ExcepCode.ILLEGAL_LENGTH:
			return "12025:" + ResourceManager.getLocaleString("ILLEGAL_LENGTH");
		
		case ExcepCode.FILE_NOT_EXIST:
			return "12026:" + ResourceManager.getLocaleString("FILE_NOT_EXIST");
		
		case ExcepCode.ERR_ENCRYPT:
			return "12027:" + ResourceManager.getLocaleString("ERR_ENCRYPT");
		
		case ExcepCode.IOEXCEPTION:
			return "12028:" + ResourceManager.getLocaleString("IOEXCEPTION");
		
		case ExcepCode.LICENSE_FILE_WRITE_EX:
			return "12031:" + ResourceManager.getLocaleString("LICENSE_FILE_WRITE_EX");
		
		case ExcepCode.LICENSE_FILE_ROOTELEMENT_EX:
			return "12032:" + ResourceManager.getLocaleString("LICENSE_FILE_ROOTELEMENT_EX");
		
		case ExcepCode.LICENSE_FILE_ELEMENT_EX:
			return "12033:" + ResourceManager.getLocaleString("LICENSE_FILE_ELEMENT_EX");
			
		case ExcepCode.ERR_JAR_FILE:
			return "12034:" + ResourceManager.getLocaleString("ERR_JAR_FILE");
		// DesUtils.getSysInfo raises 12038 with the ERR_GET_HARDINFOR text when the hardware list
		// is empty or malformed.
		case ExcepCode.ERR_GET_HARDINFOR:
			return "12038:" + ResourceManager.getLocaleString("ERR_GET_HARDINFOR");

		// Any code without a case, including exceptions of other types, gets this fixed
		// untranslated text.
		default:

			return "System Error";

		}
		
		
	}
}
