/*
 * Locates, copies and edits the license file. LicensePath opens an input stream on the license,
 * looking in places that depend on whether the caller runs as client or server. corpFile copies
 * one file over another byte for byte. creatLicenseFile loads the license XML through an
 * XmlHandler, finds or adds the license element that matches a License's component and version,
 * and sets that element's child values from the License. The handler from the last
 * creatLicenseFile call stays in the public xmlHandler field.
 */
package com.jaldemex.cpr.util;

import com.jaldemex.cpr.exception.ExcepCode;
import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.exception.XmlHandlerException;
import com.jaldemex.cpr.itf.FileItf;
import com.jaldemex.cpr.license.License;
import com.jaldemex.cpr.log.A2Logger;
import com.jaldemex.cpr.log.ResourceManager;
import org.jdom.Element;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 文件操作工具类 工具类实现了获取License文件输入流、复制文件以及对LICENSE_FILENAME文件的创建和写入许可操作
 *
 */
public class FileUtil implements FileItf {
	/**
	 * LicensePath reads this system property first on the client; its value is a directory, and
	 * the file name is appended to it.
	 */
	public static final String JALDEMEX_ROOT = "com.jaldemex.base.dir"; //license.uniwin文件所在目录
	/**
	 * Null until the first creatLicenseFile call, which replaces it each time with a handler for
	 * the working-directory license file.
	 */
	public XmlHandler xmlHandler;
	
	private static final A2Logger log = A2Logger.getLogger("");
	
	/**
	 * 根据location信息获取License文件输入流
	 * @param location ：当前环境判断
	 * @param fileName ：License文件名
	 * @return ：License文件输入流
	 * @throws LicenseCommonException
	 */
	public InputStream LicensePath(String location,String fileName) throws LicenseCommonException {
		// Returns an open stream or null, and the caller must close a non-null result. On the
		// client the first source that is set decides the outcome: if the property is set but the
		// file is missing, the method throws and does not fall back to JALDEMEX_HOME or the
		// classpath.
		String curPath = ""; //当前License文件路径
		InputStream is = null; 
		// The comparison is case-sensitive, so "client" matches neither branch; any other
		// location, null included, skips both branches and returns null.
		if (LicenseConstant.LOCATION_CLIENT.equals(location)) { 
			log.debug("FileUtil : Get license path at CLIENT");
			// The CLIENT lookup order is: the com.jaldemex.base.dir system property, then the
			// JALDEMEX_HOME custom property, then the context classpath.
			curPath = System.getProperty(JALDEMEX_ROOT); //读取系统属性中License文件所在目录
			
			if (curPath != null) {
				//根据系统属性指定的目录查找文件
				curPath = curPath + File.separator + fileName;
				log.debug("FileUtil : Get license path from INFORSUITE_ROOT");
				try {//解码，防止出现中文乱码
					// URLDecoder turns "%XX" sequences into UTF-8 characters and also turns '+'
					// into a space, so "a%20b" and "a+b" both become "a b".
					curPath = URLDecoder.decode(curPath, "utf-8");
					is = new FileInputStream(curPath);
				} catch (UnsupportedEncodingException e2) {
					log.error("license path : Catch an exception while decordering license's path");
				} catch (FileNotFoundException e) {
					log.error("license path : Can't find license file based INFORSUITE_ROOT");
					throw new LicenseCommonException(ExcepCode.LICENSE_FILE_NOT_EXIST,
							ResourceManager.getLocaleString("LICENSE_FILE_NOT_EXIST"));
				}
					
			} else {
				// Reached only when the com.jaldemex.base.dir property is absent.
				curPath = SystemProperties.getCustomProperties("JALDEMEX_HOME"); //读取当前License文件所在路径
				
				if (curPath != null) { 
					curPath = curPath + File.separator + fileName;
					log.debug("FileUtil : Get license path from JALDEMEX_HOME");
					try {
						curPath = URLDecoder.decode(curPath, "utf-8");
						is = new FileInputStream(curPath);
					} catch (UnsupportedEncodingException e2) {
						log.error("license path : Catch an exception while decordering license's path");
					} catch (FileNotFoundException e) {
						log.error("license path : Can't find license file based JALDEMEX_HOME");
						throw new LicenseCommonException(ExcepCode.LICENSE_FILE_NOT_EXIST,
						ResourceManager.getLocaleString("LICENSE_FILE_NOT_EXIST"));
					}
				} else {
					// getResourceAsStream returns null rather than throwing when the resource is
					// absent, so this branch can return null without raising the exception.
					try {
						log.debug("FileUtil : Get license path from thread");
						is = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);//读取XML文件的InputStream
					} catch (Exception e) {
						log.error("license path : Can't find license file at SERVER");
						throw new LicenseCommonException(ExcepCode.LICENSE_FILE_NOT_EXIST,
								ResourceManager.getLocaleString("LICENSE_FILE_NOT_EXIST"));
					}

				}
			}
		} else if (LicenseConstant.LOCATION_SERVER.equals(location)) { 
			// The server uses only the context classpath, and a failure here is logged but not
			// thrown, so the caller gets null.
			try {				
				is = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);//读取XML文件的InputStream
			} catch (Exception e) {
				log.error("license path : Can't find license file at SERVER");
			}
			log.debug("FileUtil : Get license path at SERVER");
		} 

		return is;
	}
	
	/**
	 * 复制文件为一个新的文件
	 * @param oldfilename:被拷贝的文件
	 * @param newfilename:拷贝后的文件
	 * 注意，若oldfilename和newfilename指向同一个路径，则会删除文件内容，并清空
	 * @return 复制成功返回true，否则返回false
	 */
	public static boolean corpFile(String oldfilename,String newfilename){
		// Returns true only after the whole source has been copied. Any exception, such as a
		// missing source, is logged and gives false.
		try{
			//目标文件已存在时须先删除成功
			boolean b=true;
			// If both names point to the same path, this delete removes the source, the open below
			// then fails, and false is returned.
			File f=new File(newfilename);
			if(f.exists()){
				b=f.delete();
			}
			if(b){
				
				// try-with-resources closes both streams even when a read or write fails; the
				// exception then reaches the outer catch.
				try(FileInputStream fis=new FileInputStream(new File(oldfilename));
					FileOutputStream fos=new FileOutputStream(new File(newfilename))){
					// Only bytesRead bytes of each read are written, so a last read of 300 bytes
					// writes 300 bytes, not 1024.
					byte[] buf=new byte[1024];
					int bytesRead=0;
					while((bytesRead=fis.read(buf))!=-1) fos.write(buf,0,bytesRead);
				}
				
			}else{
				log.error("文件"+newfilename+"正在使用中，无法删除后创建！！！");
				return false;
			}
			return true;
		}catch(Exception e){
			log.error("复制文件"+oldfilename+"至"+newfilename+"失败！！！");
			return false;
		}
	}
	
	/**
	 * 写入License文件文件。
	 * <p>根据参数提供的LICENSE信息修改LICENSE_FILENAME文件，并按照新的修改写入文件</p>
	 *
	 * @param license
	 */
	public void creatLicenseFile(License license) throws LicenseCommonException {
		// Works in three stages, each with its own LicenseCommonException code: get or create the
		// root, find or add the matching license element, then set its child values.
		Element licenseElem = null; //license.uniwin文件的license元素
		// The relative name is resolved against the process working directory, which is not where
		// LicensePath looks.
		String absolutePath = new File(LicenseConstant.LICENSE_FILENAME).getAbsolutePath();//获得license文件的绝对路径，用于XmlHandler的初始化
		
		try {
			// If decoding fails, the undecoded path is kept and the method goes on.
			absolutePath = URLDecoder.decode(absolutePath, LicenseConstant.encoding);
		} catch (UnsupportedEncodingException e2) {
			log.error("create file : Unsupported encoding in license file path");
		}
		log.debug("CreateFile : Get license file");
		/*创建XML文档变量，并且初始化它*/
		xmlHandler = new XmlHandler(absolutePath);
		
		Element root; //license.uniwin文件的根元素
		try {
			/*获得XML文件根元素*/
			root = xmlHandler.findRootElement();
			// When the document has no root yet, one named XML_ROOT_ELEM is created through the
			// handler.
			if (root == null) {
				root = xmlHandler.createElement(LicenseConstant.XML_ROOT_ELEM); //创建根元素
			}
		} catch (XmlHandlerException e) {
			log.error("create file : Can't find root element in license file");
			throw new LicenseCommonException(ExcepCode.LICENSE_FILE_ROOTELEMENT_EX,
					ResourceManager.getLocaleString("LICENSE_FILE_ROOTELEMENT_EX"));
		}

		Element element = null;
		// A match needs both attributes to be equal: component "A" with version "2" does not match
		// an existing "A" with version "1", so a second license element is added.
		try {
			/*根据组件id和版本号获得要修改的元素*/
			element = xmlHandler.findElement(LicenseConstant.XML_ELEM_NAME,LicenseConstant.XML_ELEM_ATTR_COMPONENT, license.getComponent(),
					LicenseConstant.XML_ELEM_ATTR_VERSION, license.getVersion());
		} catch (XmlHandlerException e1) {
			log.error("create file : Catch an exception while finding suited license mode in license file");
			throw new LicenseCommonException(ExcepCode.QUERY_LICENSE_FROM_LICENSE_FILE_EX,
					ResourceManager.getLocaleString("QUERY_LICENSE_FROM_LICENSE_FILE_EX"));
		}

		// A new element gets only the two identifying attributes here; the children below are
		// filled the same way for new and existing elements.
		if (element == null) { //如果元素不存在，则增加一个新元素
			licenseElem = new Element(LicenseConstant.XML_ELEM_NAME);
			try {
				/*为license元素添加组件id、版本号属性，其余信息存储为子元素*/
				licenseElem.setAttribute(LicenseConstant.XML_ELEM_ATTR_COMPONENT, license.getComponent());
				licenseElem.setAttribute(LicenseConstant.XML_ELEM_ATTR_VERSION, license.getVersion());

				xmlHandler.addElement(root, licenseElem);
			} catch (XmlHandlerException e) {
				log.error("create file : Catch an exception while creating new license mode");
				throw new LicenseCommonException(ExcepCode.LICENSE_FILE_ELEMENT_EX,
						ResourceManager.getLocaleString("LICENSE_FILE_ELEMENT_EX"));
			}
			log.debug("CreateFile : Create new license in file");
		} else {
			licenseElem = element; //获得要修改的元素
			log.debug("CreateFile : Get matched license");
		}

		try {
			/*设置子元素*/
			if (licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_FORMAL) == null) {
				Element formalElement = new Element(LicenseConstant.XML_ELEM_ATTR_FORMAL);
				xmlHandler.addElement(licenseElem, formalElement);
			}
			Element formalElement = licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_FORMAL);
			// Concatenating the boolean with "" stores the text "true" or "false".
			xmlHandler.setText(formalElement, license.isFormal() + "");			
			
			if (licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_LICENSEE) == null) {
				Element licenseeElement = new Element(LicenseConstant.XML_ELEM_ATTR_LICENSEE);
				xmlHandler.addElement(licenseElem, licenseeElement);
			}
			Element licenseeElement = licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_LICENSEE);
			// A null value from any of these getters throws NullPointerException at trim(), and
			// that exception is not turned into a LicenseCommonException.
			xmlHandler.setText(licenseeElement, license.getLicensee().trim());			
			
			
			if (licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_CPUS) == null) {
				Element cpusElement = new Element(LicenseConstant.XML_ELEM_ATTR_CPUS);
				xmlHandler.addElement(licenseElem, cpusElement);
			}
			Element cpusElement = licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_CPUS);
			xmlHandler.setText(cpusElement, license.getCpus().trim());			
			
			
			if (licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_EXPIRATION) == null) {
				Element expirationElement = new Element(LicenseConstant.XML_ELEM_ATTR_EXPIRATION);
				xmlHandler.addElement(licenseElem, expirationElement);
			}
			Element expirationElement = licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_EXPIRATION);
			xmlHandler.setText(expirationElement, license.getExpiration().trim());
			
			if (licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_SERIAL) == null) {
				Element serialElement = new Element(LicenseConstant.XML_ELEM_ATTR_SERIAL);
				xmlHandler.addElement(licenseElem, serialElement);
			}
			Element serialElement = licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_SERIAL);
			xmlHandler.setText(serialElement, license.getSerial().trim());
			
			if (licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_UNITS) == null) {
				Element unitsElement = new Element(LicenseConstant.XML_ELEM_ATTR_UNITS);
				xmlHandler.addElement(licenseElem, unitsElement);
			}
			Element unitsElement = licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_UNITS);
			xmlHandler.setText(unitsElement, license.getUnits().trim());
			
			
			if (licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_SIGNATURE) == null) {
				Element signatureElement = new Element(LicenseConstant.XML_ELEM_ATTR_SIGNATURE);
				xmlHandler.addElement(licenseElem, signatureElement);
			}
			Element signatureElement = licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_SIGNATURE);
			xmlHandler.setText(signatureElement, license.getSignature().trim());
			
			if (licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_IP) == null) {
				Element ipElement = new Element(LicenseConstant.XML_ELEM_ATTR_IP);
				xmlHandler.addElement(licenseElem, ipElement);
			}
			Element ipElement = licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_IP);
			xmlHandler.setText(ipElement, license.getIp().trim());
			
			/**
			 * 存储需求中变动的业务字段信息值
			 */
			if(license.getFeatrueMap()!=null){
				Map featrueMap=license.getFeatrueMap();
				Iterator it=featrueMap.keySet().iterator();					
				while(it.hasNext()){
					String mapKey=(String)it.next();
					// Keys are trimmed before use, so " a" and "a" refer to the same child
					// element. The value is looked up with the map's own key.
					String key=mapKey.trim();
					Element setelement = licenseElem.getChild(key);
					if (setelement == null) { // 元素不存在
						xmlHandler.addElement(licenseElem, new Element(key));
					}
					
					// For usercnt the map value is ignored. The text is the Base64 of the trimmed
					// getUserNowCnt() bytes, taken in the platform default charset.
					if (key.equals(LicenseConstant.XML_ELEM_ATTR_USERCNT)) { // usercnt存储Base64编码的当前用户数
						xmlHandler.setText(licenseElem.getChild(key),new String(Base64Codec.encode(license.getUserNowCnt().trim().getBytes())));
					} else {
						// If two keys trim to the same name, whichever the iteration reaches last
						// sets the text.
						xmlHandler.setText(licenseElem.getChild(key),((String)featrueMap.get(mapKey)).trim());
					}
				}	
			}
			
			
		} catch (XmlHandlerException e) {
			// Children set before the failing call keep their new values in the handler's tree.
			log.error("create file : Catch an exception while writing elements into license file");
			throw new LicenseCommonException(ExcepCode.LICENSE_FILE_WRITE_EX,
					ResourceManager.getLocaleString("LICENSE_FILE_WRITE_EX"));
		}

		log.debug("CreateFile : Set values to license");

	}

	
}
