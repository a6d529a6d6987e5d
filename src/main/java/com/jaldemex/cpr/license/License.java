/*
 * Bean for one licence entry. LicenseManager.toLicense fills the text fields from a license
 * element, while curCnt and userNowCnt come from the LicenseQO used as the query. Values from the
 * file are kept as trimmed strings, apart from formal, which becomes a boolean. Instances are
 * ordered by component followed by version, so getLicenseList can sort them.
 */
package com.jaldemex.cpr.license;

import java.io.Serializable;
import java.util.Map;

public class License implements Serializable ,Comparable{
	

	private static final long serialVersionUID = -7556207801056573068L;
	
	private String component;
	
	private String version;
	
	private String licensee;
	
	private String cpus;
	
	private String expiration;
	
	private String serial;
	
	private String units;
	
	private String signature;
	
	private String ip;
	
	private String softRandom;
	
	private String setupDate;
	
	/**
	 * Maps the names of extra child elements to their trimmed text; keys outside the fixed field
	 * list, such as usercnt, also land here.
	 */
	private Map featrueMap;
	
	/**
	 * Supplied by the query, not by the file; LicenseQO sets -1 when the caller gives no count.
	 */
	private int curCnt;
	
	private String usercnt;
	
	private String userNowCnt;
	
	public String getUserNowCnt() {
		return userNowCnt;
	}

	public void setUserNowCnt(String userNowCnt) {
		this.userNowCnt = userNowCnt;
	}

	public String getUsercnt() {
		return usercnt;
	}

	public void setUsercnt(String usercnt) {
		this.usercnt = usercnt;
	}

	public int getCurCnt() {
		return curCnt;
	}

	public void setCurCnt(int curCnt) {
		this.curCnt = curCnt;
	}

	/**
	 * Set to true by LicenseManager.toLicense; a License built any other way, such as the one
	 * inside LicenseQO, keeps the default false.
	 */
	private boolean licenExist;
	
	private boolean formal;
	
    public String getComponent() {
		return component;
	}
   
	public void setComponent(String component) {
		this.component = component;
	}

    public String getCpus() {
		return cpus;
	}

	public void setCpus(String cpus) {
		this.cpus = cpus;
	}

	public String getExpiration() {
		return expiration;
	}

	public void setExpiration(String expiration) {
		this.expiration = expiration;
	}

	public Map getFeatrueMap() {
		return featrueMap;
	}

	public void setFeatrueMap(Map featrueMap) {
		this.featrueMap = featrueMap;
	}

	public String getLicensee() {
		return licensee;
	}

	public void setLicensee(String licensee) {
		this.licensee = licensee;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSetupDate() {
		return setupDate;
	}

	public void setSetupDate(String setupDate) {
		this.setupDate = setupDate;
	}

	public String getSoftRandom() {
		return softRandom;
	}

	public void setSoftRandom(String softRandom) {
		this.softRandom = softRandom;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
     
	public boolean isLicenExist() {
		return licenExist;
	}

	public void setLicenExist(boolean licenExist) {
		this.licenExist = licenExist;
	}

	public boolean isFormal() {
		return formal;
	}

	public void setFormal(boolean formal) {
		this.formal = formal;
	}

	public int compareTo(Object o) {
		//该函数决定该对象和待比较的对象之间的大小关系，负数代表本对象小，等于0代表两者相等， 整数代表本对象大。 
		 //component+version升序
		 License license=(License)o;   
	
		 // The two concatenated strings are compared, so the boundary between the parts is lost.
		 // Component "ab" with version "1" and component "a" with version "b1" both give "ab1" and
		 // compare as 0, and a null part joins as the text "null".
		 return (component+version).compareTo(license.getComponent()+license.getVersion());  
	}

	
}
