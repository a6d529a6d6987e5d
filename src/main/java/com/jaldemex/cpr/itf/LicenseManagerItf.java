/*
 * Read contract for a loaded licence: days until expiry and feature values looked up by key.
 */
package com.jaldemex.cpr.itf;

import com.jaldemex.cpr.exception.LicenseCommonException;

/**
 *  LicenseManager的接口
 */
public interface LicenseManagerItf {
	 public int daysLeft() throws LicenseCommonException;
	 
	 public String getFeature(String keyName);
}
