/*
 * Query for LicenseManager.getInstance. Only component and version pick the licence entry, while
 * curCnt and userNowCnt are copied onto the loaded License. The three-argument constructor sets
 * curCnt to -1.
 */
package com.jaldemex.cpr.license;

public class LicenseQO {
	private License license=new License();
	public LicenseQO(String component, String version,int curCnt,String userNowCnt)
	{
		license.setComponent(component);
	    license.setVersion(version);
	    license.setCurCnt(curCnt);
	    license.setUserNowCnt(userNowCnt);
	}
	public LicenseQO(String component, String version,String userNowCnt)
	{
		license.setComponent(component);
	    license.setVersion(version);
	    license.setCurCnt(-1);
	    license.setUserNowCnt(userNowCnt);
	}
	
	
	public License getLicense() {
		return license;
	}
	public void setLicense(License license) {
		this.license = license;
	}
	
	
}
