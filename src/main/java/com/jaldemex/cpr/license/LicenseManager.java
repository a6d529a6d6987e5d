/*
 * Loads licence entries and product data from the license.jaldemex XML document and serves them
 * through a shared instance. getInstance picks the license element whose component and version
 * match the query, converts it with toLicense, then reads the first production element. Both reads
 * go through getLicenseHandler, which keeps the parsed document in MemoryLicense. getFeature and
 * daysLeft answer from the stored License, so getInstance must have run first. getLicenseList
 * instead reads the file anew and returns every entry, sorted.
 */
package com.jaldemex.cpr.license;

import com.jaldemex.cpr.exception.ExcepCode;
import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.exception.XmlHandlerException;
import com.jaldemex.cpr.itf.FileItf;
import com.jaldemex.cpr.itf.LicenseManagerItf;
import com.jaldemex.cpr.log.A2Logger;
import com.jaldemex.cpr.log.ResourceManager;
import com.jaldemex.cpr.util.ClassReader;
import com.jaldemex.cpr.util.DateUtil;
import com.jaldemex.cpr.util.FileUtil;
import com.jaldemex.cpr.util.MemoryLicense;
import com.jaldemex.cpr.util.XmlHandler;
import org.jdom.Element;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  应用系统中使用许可证的集中接口类
 */
public class LicenseManager implements LicenseManagerItf {
	
	static private final A2Logger log = A2Logger.getLogger("");
	
	/**
	 * 本类唯一实例
	 */
	private static LicenseManager m_instance = null;
	
	/**
	 * Replaced by every getInstance call, so all holders of the shared instance see the entry
	 * chosen by the most recent query.
	 */
	private License license;
	
	private Production product;
	

	public License getLicense() {
		return license;
	}
	
	private void setLicense(License license) {
		this.license = license;
	}
	
	
	public Production getProduct() {
		return product;
	}


	private void setProduct(Production product) {
		this.product = product;
	}
	
	
   /**
    * Creates the instance on first use and reloads both fields on every call. The licence is
    * stored before the product is loaded, so if loadProduct throws, the instance keeps the new
    * licence alongside the previous product.
    */
   public synchronized static LicenseManager getInstance(LicenseQO filter,String location) throws LicenseCommonException
	{
		
		if(m_instance==null)
		{
			m_instance=new LicenseManager();
		}
		m_instance.setLicense(loadLicense(filter,location));
		m_instance.setProduct(loadProduct(location));
		return m_instance;
	}
   
   public synchronized static LicenseManager getInstance(LicenseQO filter) throws LicenseCommonException
	{
	   // Passes "CLIENT" as the location for FileUtil.LicensePath.
	   return getInstance(filter,"CLIENT");
	}
  
   /**
	 * 根据关键字取出许可证文件中的内容
    */
	public  String getFeature(String keyName)
	{
		log.debug("LicenseManager : Get feature");
		// A null or blank key yields null before the licence is read.
		if(keyName == null || "".equals(keyName.trim()))
		{
			return null;
		}
		else if("cpus".equals(keyName))
		{
			return license.getCpus();
		}
		else if("ip".equals(keyName))
		{
			return license.getIp();
		}
		else if("licensee".equals(keyName))
		{
			return license.getLicensee();
		}
		else if("units".equals(keyName))
		{
			return license.getUnits();
		}
		else if("expiration".equals(keyName))
		{
			return license.getExpiration();
		}
		else if("serial".equals(keyName))
		{
			return license.getSerial();
		}
		else if("formal".equals(keyName))
		{
			// The boolean becomes "true" or "false" through string concatenation.
			return license.isFormal()+"";
		}
		else if(license.getFeatrueMap() != null && license.getFeatrueMap().size() > 0)
		{
			return (String) license.getFeatrueMap().get(keyName);
		}
		else
		{
			return null ;
		}	
	}  
	   
	/**
	 * 用来取得许可证文件中所有的许可证信息
	 */
	public static List getLicenseList() throws LicenseCommonException
	{
		return getLicenseList("CLIENT"); 
	} 
	
   
    /**
     * Builds a new XmlHandler from FileUtil.LicensePath on each call instead of taking the
     * MemoryLicense copy that getInstance uses.
     */
    public static List getLicenseList(String location) throws LicenseCommonException {
    	
    	log.debug("LicenseManager : Get license list");
    	
    	List licenseList = new ArrayList();
    	
    	FileItf licenseFile = new FileUtil();
    	
    	XmlHandler xmlHandler = null;
    	
    	try {
    		
    		xmlHandler = new XmlHandler(licenseFile.LicensePath(location,"license.jaldemex"));
    		
    		if(xmlHandler == null)
    		{
    			return null;
    		}
    		
    		Element rootElement = xmlHandler.findRootElement();
    		
    		List children = rootElement.getChildren();
    		
    		if(children == null || children.size() < 0)
    		{
    			return null;
    		}
    		
    		for(int i = 0 ; i < children.size() ; i++)
    		{
    			Element licenseelement = (Element) children.get(i);
    			
    			// Only children named license are converted; the production element and any other
    			// siblings are skipped.
    			if(licenseelement.getName().equals("license"))
    			{
    				// A LicenseCommonException from toLicense, such as ERR_FORMAL, is not caught
    				// here and reaches the caller unchanged.
    				licenseList.add(toLicense(licenseelement));
    			}	
    		}
    	
    	} catch (XmlHandlerException e1) {
    		
    		log.error("LicenseManager : Exception while getting license list");
    		
    		// Read and lookup failures are reported as ERR_FILE_IO.
    		throw new LicenseCommonException(ExcepCode.ERR_FILE_IO, ResourceManager.getLocaleString("ERR_FILE_IO"));
    	}
    	
    	// The order comes from License.compareTo: ascending by component and version joined into
    	// one string.
    	Collections.sort(licenseList);
    	
    	return licenseList;
	}
    
	 /**
	  * 用来计算许可证文件还剩多少天
	  */
	public int daysLeft() throws LicenseCommonException {
		
		log.debug("LicenseManager : Get days left");
		
		int days = 0 ;
		
		String exDate = license.getExpiration();
		
		// -1 marks a licence with no end date, kept apart from the 0 reported for an expired one.
		if("never".equals(exDate))
		{
			return -1;
		}
		Calendar now=Calendar.getInstance();   
		
		Calendar expriatDate=Calendar.getInstance();   
		
		try {
			
			// The expiration text must match the pattern yyyyMMdd; otherwise ERR_DATE_FORMATE is
			// thrown below.
			expriatDate =  DateUtil.getCalendar(exDate, "yyyyMMdd");
			
			// If compare returns -5 or 0, the method reports 0, while 30 is returned as 30; so
			// only the value "never" ever produces -1.
			days= DateUtil.compare(now,expriatDate);
			
			return (days<=0) ? 0 : days;
			
		} catch (ParseException e) {
			
			log.error("LicenseManager : An error has been reached while parsing date to get days left.");
			
			throw new LicenseCommonException(ExcepCode.ERR_DATE_FORMATE, ResourceManager.getLocaleString("ERR_DATE_FORMATE"));
		}	  
	}
	
	
	 /**
	  * 取到匹配的License信息
	  */
	private static License loadLicense(LicenseQO filter,String location) throws LicenseCommonException    {
		
		log.debug("LicenseManager : Loading license......");
		
		License license = new License();
		
		XmlHandler xmlHandler = getLicenseHandler(location);
		
		Element ele = null;
		
		try {
			
			// Matches the license element whose component and version attributes equal the query's
			// values. No match gives null, which is reported below with the same code as a lookup
			// failure.
			ele = xmlHandler.findElement("license", "component", filter.getLicense().getComponent(), "version", filter.getLicense().getVersion());
			
		} catch (XmlHandlerException e1) {
			
			log.error("LicenseManager : Exception while finding matched license!");
			
			throw new LicenseCommonException(ExcepCode.QUERY_LICENSE_FROM_LICENSE_FILE_EX, ResourceManager.getLocaleString("QUERY_LICENSE_FROM_LICENSE_FILE_EX"));
		}
		
		if(ele != null)
		{
			license = toLicense(ele);
			
			// toLicense sets neither count, so the runtime values from the query are copied onto
			// the result.
			license.setCurCnt(filter.getLicense().getCurCnt());
			
			license.setUserNowCnt(filter.getLicense().getUserNowCnt());
			
			log.debug("LicenseManager : Get matched license");
			
			return license;
		}
		else 
		{
			log.error("LicenseManager : Can't find matched license");
			
			throw new LicenseCommonException(ExcepCode.QUERY_LICENSE_FROM_LICENSE_FILE_EX , ResourceManager.getLocaleString("QUERY_LICENSE_FROM_LICENSE_FILE_EX"));
		}
	}
	
	/**
	 * Reads the first production element. Its name must be non-empty and found by indexOf in what
	 * ClassReader.parseFile("productions") returns, and its version must be non-empty. Each of
	 * these checks, and a missing element, fails with QUERY_PRODUCT.
	 */
	private static Production loadProduct(String location) throws LicenseCommonException
	{
		log.debug("LicenseManager : Loading production......");
		
		Production product = new Production();
		
		XmlHandler xmlHandler = getLicenseHandler(location);
		
		Element ele = null;
		
		try {
			
			ele = xmlHandler.findElementByIndex("production", 0);
			
		} catch (XmlHandlerException e1) {
			
			log.error("LicenseManager : Exception while finding matched production");
			
			throw new LicenseCommonException(ExcepCode.QUERY_PRODUCT, ResourceManager.getLocaleString("QUERY_PRODUCT"));
		}
		
		if(ele != null)
		{
			String productionName = ele.getAttributeValue("name");
			
			if(productionName != null && !productionName.equals("") && ClassReader.parseFile("productions").indexOf(productionName)>=0)
			{
				product.setName(productionName);
				
				log.debug("LicenseManager : Set production name");
			}
			else 
			{
				log.error("LicenseManager : Wrong production name!");
				
				throw new LicenseCommonException(ExcepCode.QUERY_PRODUCT , ResourceManager.getLocaleString("QUERY_PRODUCT"));
			}
			
			String productionVersion = ele.getAttributeValue("version");
			
			if(productionVersion != null && !productionVersion.equals(""))
			{
				product.setVersion(ele.getAttributeValue("version"));
				
				log.debug("LicenseManager : Set production version");
			}
			else 
			{
				log.error("LicenseManager : Wrong production version!");
				
				throw new LicenseCommonException(ExcepCode.QUERY_PRODUCT , ResourceManager.getLocaleString("QUERY_PRODUCT"));
			}
			
			return product;
		}
		else
		{
			log.error("LicenseManager : Can't find product infor");
			
			throw new LicenseCommonException(ExcepCode.QUERY_PRODUCT , ResourceManager.getLocaleString("QUERY_PRODUCT"));
		}
	}
	
	/**
	 * Reuses the handler held in MemoryLicense; the file is read only once, on first use, so later
	 * changes to the file are not reloaded. Errors are logged and thrown as LICENSE_FILE_NOT_EXIST.
	 */
	private static XmlHandler getLicenseHandler(String location) throws LicenseCommonException {
		
		FileItf licenseFile = new FileUtil();
		XmlHandler xmlHandler=null;
		try {
			System.out.println("开始取文件内容");
			// The location matters only while MemoryLicense holds nothing; after the first load, a
			// call with a different location still gets the document loaded first.
			xmlHandler=MemoryLicense.getXm();
			if(xmlHandler==null){
				System.out.println("文件不在内存中，读取文件");
				xmlHandler = new XmlHandler(licenseFile.LicensePath(location,"license.jaldemex"));
				MemoryLicense.setXm(xmlHandler);
			}else{
				System.out.println("内存中有了，不读取文件");
			}
			log.debug("LicenseManager : Get license file path");
		} catch (Exception e) {
			log.error("LicenseManager : Get license file path....failed!");
			throw new LicenseCommonException(ExcepCode.LICENSE_FILE_NOT_EXIST, ResourceManager.getLocaleString("LICENSE_FILE_NOT_EXIST"));
		}
		
		return xmlHandler;
	}
	
	/**
	 * Collects child elements other than the eight fixed fields into a name-to-text map, which
	 * becomes the licence's featrueMap.
	 */
	private static Map getExtendAttri(Element element) throws LicenseCommonException {
		
		List listElem = new ArrayList();
		
		listElem = element.getChildren();
		
		Element elem = null;
		
		Map map = new HashMap();
		
		for(int i = 0 ; i < listElem.size() ; i++)
		{
			elem = (Element) listElem.get(i);
			
			// usercnt is absent from this exclusion list, so it is stored both in its own field
			// and in the map. A repeated element name keeps the text of its last occurrence.
			if(!elem.getName().equals("cpus") && !elem.getName().equals("expiration")
			   && !elem.getName().equals("ip") && !elem.getName().equals("licensee")
			   && !elem.getName().equals("serial") && !elem.getName().equals("signature")
			   && !elem.getName().equals("units") && !elem.getName().equals("formal") && elem.getText() != null)
			{
				map.put(elem.getName(), elem.getText().trim());
			}
			else if(elem.getText() == null)
			{
				log.error("LicenseManager : Extends attribute value is null");
				
				throw new LicenseCommonException(ExcepCode.EXP_EXTENDS, ResourceManager.getLocaleString("EXP_EXTENDS"));
			}
		}
		
		return map;
		
	}
	
	/**
	 * Builds a License from one license element. Both attributes and the children cpus,
	 * expiration, ip, licensee, serial, signature, units, usercnt and formal are read and trimmed
	 * without a presence check, so the element must carry all of them. Extra children go to the
	 * feature map.
	 */
	private static License toLicense(Element ele) throws LicenseCommonException {
		
		License license = new License();
		license.setLicenExist(true);
		license.setComponent(ele.getAttributeValue("component").trim());
		license.setVersion(ele.getAttributeValue("version").trim());
		license.setCpus(ele.getChild("cpus").getText().trim());
		license.setExpiration(ele.getChild("expiration").getText().trim());
		license.setIp(ele.getChild("ip").getText().trim());
		license.setLicensee(ele.getChild("licensee").getText().trim());
		license.setSerial(ele.getChild("serial").getText().trim());
		license.setSignature(ele.getChild("signature").getText().trim());
		license.setUnits(ele.getChild("units").getText().trim());
		license.setUsercnt(ele.getChild("usercnt").getText().trim());
		
		// formal accepts exactly "true" or "false" after trimming; anything else, such as "TRUE"
		// or "yes", throws ERR_FORMAL.
		if(ele.getChild("formal").getText().trim().equals("true"))
		{
			license.setFormal(true);
		}
		else if(ele.getChild("formal").getText().trim().equals("false"))
		{
			license.setFormal(false);
		}
		else
		{
			log.error("LicenseManager : Wrong formal attribute!");
			
			throw new LicenseCommonException(ExcepCode.ERR_FORMAL, ResourceManager.getLocaleString("ERR_FORMAL"));
		}
		
		log.debug("LicenseManager : Get element value to set license value");
		
		Map map = new HashMap();
		
		map = getExtendAttri(ele);
		
		if(map != null)
		{
			license.setFeatrueMap(map);
			
			log.debug("LicenseManager : Put extends attris into license");
		}
		
		return license;
	} 
    
}
