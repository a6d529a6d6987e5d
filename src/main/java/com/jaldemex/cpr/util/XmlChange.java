package com.jaldemex.cpr.util;

import com.jaldemex.cpr.exception.ExcepCode;
import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.exception.XmlHandlerException;
import com.jaldemex.cpr.log.A2Logger;
import com.jaldemex.cpr.log.ResourceManager;

import org.jdom.Element;

/**
 * Changes the license file in the working directory before the formal generator reads it.
 */
public class XmlChange {

	private static final A2Logger log = A2Logger.getLogger("");

	/**
	 * Sets formal to true in every license of the file, so that a signed trial file becomes the
	 * input of the formal generator.
	 */
	public static void xmlUpdate() throws LicenseCommonException {
		XmlHandler xmlHandler = new XmlHandler(LicenseConstant.LICENSE_FILENAME);
		try {
			Element licenseElem;
			// Walks the licenses by index until null. A missing or empty file starts an empty
			// document, so the loop ends at once.
			for (int i = 0; (licenseElem = xmlHandler.findElementByIndex(LicenseConstant.XML_ELEM_NAME, i)) != null; i++) {
				// Each setText writes the whole file back, so the file is rewritten once per
				// license.
				xmlHandler.setText(licenseElem.getChild(LicenseConstant.XML_ELEM_ATTR_FORMAL), "true");
			}
		} catch (XmlHandlerException e) {
			log.error("XmlChange : Can't set formal in license file");
			// Licenses before the failing one were already saved and stay changed on disk.
			throw new LicenseCommonException(ExcepCode.LICENSE_FILE_WRITE_EX,
					ResourceManager.getLocaleString("LICENSE_FILE_WRITE_EX"));
		}
		log.debug("XmlChange : License file set to formal");
	}
}
