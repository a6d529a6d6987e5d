/*
 * Holds the shared string constants for the license code: the file name, the CLIENT/SERVER
 * location tags, separators, and the XML element and attribute names that FileUtil uses to find
 * and fill license entries.
 */
package com.jaldemex.cpr.util;

/**
 * <p> LICENSE常量管理</p>
 * 
 *
 */
public class LicenseConstant {
    public static final String DATE_FORMAT = "yyyyMMdd"; //日期格式
	
	/*LICENSE定义信息*/
	public static final String LICENSE_FILENAME = "license.jaldemex"; //保存LICENSE信息的文件名
	/**
	 * LicensePath compares these tags with equals, so callers must pass them exactly, in upper
	 * case.
	 */
	public static final String LOCATION_CLIENT = "CLIENT"; //当前环境为客户端
	public static final String LOCATION_SERVER = "SERVER"; //当前环境为服务器端
	public static final String LICENSE_KEY_VALUE_SEPERATOR = "="; //键值分隔符
	public static final String LICEN_ITEM_SEPERATOR = "@@"; //许可项分隔符

	/*普通常量定义*/
	public static final String HARDINFOFLAG = "HardInfo";
	public static final String ENTER = "\n";

	/*XML文件信息定义*/
	public static final String XML_HEAD = "<?xml version=\"1.0\"?>"; 
	
	/**
	 * creatLicenseFile creates a root with this name when none exists; the two tag strings below
	 * wrap the same name and must change with it.
	 */
	public static final String XML_ROOT_ELEM = "infor-licenses";
	public static final String XML_ROOT_ELEMHEAD = "<infor-licenses>";
	public static final String XML_ROOT_ELEMEND = "</infor-licenses>";
	
	public static final String XML_ELEM_NAME = "license";
	
	
	public static final String XML_PRODUCT_ELEM_NAME = "production";
	
	public static final String XML_PRODUCT_NAME = "name";
	
	/*标志常量*/
	public static final String XML_ELEM_ATTR_COMPONENT = "component";
	public static final String XML_ELEM_ATTR_FORMAL = "formal";
	public static final String XML_ELEM_ATTR_VERSION = "version";
	public static final String XML_ELEM_ATTR_LICENSEE = "licensee";
	public static final String XML_ELEM_ATTR_CPUS = "cpus";
	public static final String XML_ELEM_ATTR_EXPIRATION = "expiration";
	public static final String XML_ELEM_ATTR_SERIAL = "serial";
	public static final String XML_ELEM_ATTR_UNITS = "units";
	public static final String XML_ELEM_ATTR_SIGNATURE = "signature";
	public static final String XML_ELEM_ATTR_SOFTRANDOM = "softRandom";
	public static final String XML_ELEM_ATTR_SETUPDATE = "setupDate";
	
	public static final String XML_ELEM_ATTR_IP = "ip";
	/**
	 * The child with this name gets the Base64 of the current user count, not a feature-map value.
	 */
	public static final String XML_ELEM_ATTR_USERCNT = "usercnt";
	
	/** 
	 *
	 * 种子
	 */
	public static final String SEED1 = "915307";
	/**
	 * Charset that creatLicenseFile uses to URL-decode the license path.
	 */
	public static final String encoding = "utf-8";
	/** 
	 *
	 * 种子
	 */
	public static final String SEED2 = "682731";
	
	/**
	 * 
	 * 能力服务器宏定义
	 * 服务器名称宏定义
	 */
	public static final String ServerName = "Server";
	/**
	 * 某个产品下业务服务器支持的能力及其配置信息
	 */
	public static final String ServerExtends = "serverextends";
	
	
	/**
	 * 用户信息
	 */
	public static final String UserInfoKey = "userinfor";
	
	public static final String ExpirationDefault = "ExpirationDefault";
	
	public static final String SerialDefault = "SerialDefault"; 
	
	public static final String SignatureDefault = "SignatureDefault";
	/**
	 * 产品列表中产品列表
	 */
	public static final String ProductionNameList ="productions";
}
