package com.jaldemex.cpr.util;

import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.exception.LicenseExtendsException;
import com.jaldemex.cpr.log.ResourceManager;

public class DealExcep {
	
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
		int code = 0;
		if (e instanceof LicenseCommonException){
			LicenseCommonException licenseEx =( LicenseCommonException)e;
			code = licenseEx.getCode();
		}else if (e instanceof LicenseExtendsException){
			LicenseExtendsException licenseEx =( LicenseExtendsException)e;
			code = licenseEx.getCode();
			
		}else{
			e.printStackTrace();
		}
		switch(code){
		
		case 12000:
			return new StringBuilder("12000:").append(ResourceManager.getLocaleString("LICENSE_FILE_NOT_EXIST")).toString();
			
		case 12001:
			return new StringBuilder("12001:").append(ResourceManager.getLocaleString("LICENSE_NOT_EXIST")).toString();
			
		case 12003:
			return new StringBuilder("12003:").append(ResourceManager.getLocaleString("EXP_EXTENDS")).toString();
			
		case 12004:
			return new StringBuilder("12004:").append(ResourceManager.getLocaleString("ERR_USE_EXPIRATION")).toString();
			
		case 12005:
			return new StringBuilder("12005:").append(ResourceManager.getLocaleString("ERR_CPUS")).toString();
			
		case 12006:
			return new StringBuilder("12006:").append(ResourceManager.getLocaleString("ERR_SERIAL")).toString();
			
		case 12007:
			return new StringBuilder("12007:").append(ResourceManager.getLocaleString("ERR_UNITS")).toString();
			
		case 12008:
			return new StringBuilder("12008:").append(ResourceManager.getLocaleString("ERR_FILE_IO")).toString();
			
		case 12009:
			return new StringBuilder("12009:").append(ResourceManager.getLocaleString("ERR_IP")).toString();
			
		case 12010:
			return new StringBuilder("12010:").append(ResourceManager.getLocaleString("DECRY_EXP")).toString();
			
		case 12011:
			return new StringBuilder("12011:").append(ResourceManager.getLocaleString("DAT_NOT_EXIST")).toString();
			
			
		case 12013:
			return new StringBuilder("12013:").append(ResourceManager.getLocaleString("ERR_LICENSESEE")).toString();
			
		case 12014:
			return new StringBuilder("12014:").append(ResourceManager.getLocaleString("QUERY_PRODUCT")).toString();
			
		case 12017:
			return new StringBuilder("12017:").append(ResourceManager.getLocaleString("ERR_SIGN_VALID")).toString();
			
		case 12018:
			return new StringBuilder("12018:").append(ResourceManager.getLocaleString("ERR_SIGN_KEY")).toString();
			
		case 12019:
			return new StringBuilder("12019:").append(ResourceManager.getLocaleString("ERR_DESIGN_VALID")).toString();
			
		case 12020:
			return new StringBuilder("12020:").append(ResourceManager.getLocaleString("ERR_DATE_FORMATE")).toString();
			
		case 12022:
			return new StringBuilder("12022:").append(ResourceManager.getLocaleString("ERR_FORMAL")).toString();
			
		case 12023:
			return new StringBuilder("12023:").append(ResourceManager.getLocaleString("ERR_EXPIRATION")).toString();
			
	
		case 12025:
			return new StringBuilder("12025:").append(ResourceManager.getLocaleString("ILLEGAL_LENGTH")).toString();
		
		case 12026:
			return new StringBuilder("12026:").append(ResourceManager.getLocaleString("FILE_NOT_EXIST")).toString();
		
		case 12027:
			return new StringBuilder("12027:").append(ResourceManager.getLocaleString("ERR_ENCRYPT")).toString();
		
		case 12028:
			return new StringBuilder("12028:").append(ResourceManager.getLocaleString("IOEXCEPTION")).toString();
		
		case 12031:
			return new StringBuilder("12031:").append(ResourceManager.getLocaleString("LICENSE_FILE_WRITE_EX")).toString();
		
		case 12032:
			return new StringBuilder("12032:").append(ResourceManager.getLocaleString("LICENSE_FILE_ROOTELEMENT_EX")).toString();
		
		case 12033:
			return new StringBuilder("12033:").append(ResourceManager.getLocaleString("LICENSE_FILE_ELEMENT_EX")).toString();
			
		case 12034:
			return new StringBuilder("12034:").append(ResourceManager.getLocaleString("ERR_JAR_FILE")).toString();
		case 12038:
			return new StringBuilder("12038:").append(ResourceManager.getLocaleString("ERR_GET_HARDINFOR")).toString();

		default:

			return "System Error";

		}
		
		
	}
}
