package com.jaldemex.cpr.itf;

import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.license.License;

import java.io.InputStream;

/**
 * Writes license files and opens them as streams by location type and file name.
 */
public interface FileItf {

	public abstract void creatLicenseFile(License license)
			throws LicenseCommonException;

	/**
	 * LicenseManager passes "CLIENT" or a caller-given location as type, with file name
	 * "license.jaldemex".
	 */
	public abstract InputStream LicensePath(String type, String fileName)
			throws LicenseCommonException;

}
