package com.jaldemex.cpr.exception;

public class ExcepCode {
	/**
	 * Values are distinct but neither contiguous nor in order. 12002, 12015, 12016, 12021, 12024,
	 * 12029 and 12030 are not assigned, and the 12025–12033 group is listed after 12034–12037, so
	 * check the whole list before picking a new number.
	 */
	public static final int LICENSE_FILE_NOT_EXIST   = 12000;
	
	public static final int LICENSE_NOT_EXIST        = 12001;
	
	public static final int EXP_EXTENDS              = 12003;
	
	public static final int ERR_USE_EXPIRATION       = 12004;
	
	public static final int ERR_CPUS                 = 12005;
	
	public static final int ERR_SERIAL               = 12006;
	
	public static final int ERR_UNITS                = 12007;
	
	public static final int ERR_FILE_IO              = 12008;
	
	public static final int ERR_IP                   = 12009;
	
	public static final int DECRY_EXP               = 12010;
	
	public static final int DAT_NOT_EXIST            = 12011;
	
	public static final int QUERY_LICENSE_FROM_LICENSE_FILE_EX    = 12012;
	
	public static final int ERR_LICENSESEE                        = 12013;
	
	public static final int QUERY_PRODUCT                         = 12014;
	
	public static final int ERR_SIGN_VALID                        = 12017;
	
	public static final int ERR_SIGN_KEY                          = 12018;
	
	public static final int ERR_DESIGN_VALID                      = 12019;
	
	public static final int ERR_DATE_FORMATE                      = 12020;
	
	public static final int ERR_FORMAL                            = 12022;
	
	public static final int ERR_EXPIRATION                        = 12023;
	
	public static final int ERR_JAR_FILE                          = 12034;
	
	public static final int ERR_HARDINFO                          = 12035;
	
	public static final int FILE_IS_MODEL                         = 12036;
	
	public static final int WRONG_TEMPLATE_FILE                   = 12037;
	
	public static final int ILLEGAL_LENGTH                        = 12025;
	
	public static final int FILE_NOT_EXIST                        = 12026;
	
	public static final int ERR_ENCRYPT                           = 12027;
	
	public static final int IOEXCEPTION                           = 12028;
	
	public static final int LICENSE_FILE_WRITE_EX                 = 12031;
	
	public static final int LICENSE_FILE_ROOTELEMENT_EX           = 12032;
	
	public static final int LICENSE_FILE_ELEMENT_EX               = 12033;
	
	public static final int ERR_GET_HARDINFOR                     = 12038;
	
	public static final int ERR_USERCNT                     	  = 12039;
}
