/*
 * Checks a client license against the running machine and against its own encrypted signature, and
 * also exposes the license's extension data. Each public entry point loads the License through
 * LicenseManager.getInstance with the "CLIENT" role. verify runs its checks in a fixed order:
 * existence, template state, expiration, IP, CPU count and user count. It then decrypts the
 * signature and requires every field and every extension entry to appear in it as "key=value@@".
 * Failures surface as LicenseCommonException or LicenseExtendsException carrying a numeric code,
 * which verifyByC turns into a plain int.
 */
package com.jaldemex.cpr.license;

import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.exception.LicenseExtendsException;
import com.jaldemex.cpr.log.A2Logger;
import com.jaldemex.cpr.log.ResourceManager;
import com.jaldemex.cpr.util.Base64Codec;
import com.jaldemex.cpr.util.ClassReader;
import com.jaldemex.cpr.util.DateUtil;
import com.jaldemex.cpr.util.DesUtils;
import com.jaldemex.cpr.util.UtilsHelper;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SignatureManager {
	
	private static final A2Logger log=A2Logger.getLogger("");
	/**
	 * Returns 0 when every check passes, the exception's own code for license failures, 10000 for
	 * a date parse failure and 10001 for anything else, so callers get a status value instead of
	 * an exception.
	 */
	public static int verifyByC(String component,String version,int curCnt,String usercnt){
		int ret = 0;
		LicenseQO licenseQo=new LicenseQO(component,version, curCnt,usercnt);
		
		try {
			verify(licenseQo);
		} catch (LicenseExtendsException e) {
			ret = e.getCode();
		} catch (LicenseCommonException e) {
			ret = e.getCode();
		} catch (ParseException e)	{
			ret = 10000;
		} catch (Exception e)	{
			ret = 10001;
		}
		return ret;
	}
	
	/**
	 * The stored usercnt is Base64 text; this returns it decoded with the platform default charset
	 * and runs none of the checks.
	 */
	public static String getUserCnt(LicenseQO licenseQo) throws LicenseExtendsException,LicenseCommonException, ParseException{
		License license=LicenseManager.getInstance(licenseQo,"CLIENT").getLicense();
		String strUserCnt = license.getUsercnt();
		return new String (Base64Codec.decode(strUserCnt.getBytes()));
	}
	
	public static boolean verify(LicenseQO licenseQo) throws LicenseExtendsException,LicenseCommonException, ParseException{
		License license=LicenseManager.getInstance(licenseQo,"CLIENT").getLicense();
		String strUserCnt = license.getUsercnt();
		// Decodes usercnt in place on the License, so the user-count comparison and the signature
		// match further down both see the plain value rather than the Base64 text.
		license.setUsercnt(new String (Base64Codec.decode(strUserCnt.getBytes())));
		if(!license.isLicenExist())
		{
			log.error("verify : The required license doesn't exist!");
			throw new LicenseCommonException(12001,ResourceManager.getLocaleString("LICENSE_NOT_EXIST"));
		}
		// Each step throws on its first failure, so a license that fails several checks reports
		// only the earliest code in this order.
		if(!verifyModel(license)){
			log.error("verify: Didn`t create license file!");
			throw new LicenseCommonException(12036, ResourceManager.getLocaleString("FILE_IS_MODEL"));
		}
		if(!verifyDate(license.getExpiration()))
		{
			log.error("verify : This is an overdue license!");
			throw new LicenseCommonException(12004,ResourceManager.getLocaleString("ERR_USE_EXPIRATION"));
		}
		if(!verifyIp(license.getIp()))
			{
				log.error("verify : Wrong IP address!");
				throw new LicenseCommonException(12009,ResourceManager.getLocaleString("ERR_IP"));
			}
		if(!verifyCpus(license.getCpus()))
			{
				log.error("verify : Wrong CPU's number!");
				throw new LicenseCommonException(12005,ResourceManager.getLocaleString("ERR_CPUS"));
			}
		if(!verifyUserCnt(license.getUsercnt(),license.getUserNowCnt()))
			{
				log.error("verify : Wrong User Count!");
				throw new LicenseCommonException(12039,ResourceManager.getLocaleString("ERR_USERCNT"));
			}
		verifyItemKeyValue(license);
		return true;
	}
	
	/**
	 * Returns false when the expiration, serial or signature still equals its default read through
	 * ClassReader, meaning the file is an unfilled template; a match on any one of the three is
	 * enough.
	 */
	private static boolean verifyModel(License license){
		log.info("Verify STEP 1 : Verify model file");
		// flag becomes 1 only when one of the fields matches and otherwise drops to -1, so flag>0
		// marks the template case.
		int flag =0;
		if (license.getExpiration().trim().equals(ClassReader.parseFile("ExpirationDefault"))) {
			flag++;
		}
		else if(license.getSerial().trim().equals(ClassReader.parseFile("SerialDefault"))){
			flag++;
		} else if(license.getSignature().trim().equals(ClassReader.parseFile("SignatureDefault"))){
			flag++;
		} else{
			flag--;
		}
		if(flag>0){
			return false;
		}else{
			return true;
		}
		
	}
	
	/**
	 * 描述：获取License扩展信息中的用户信息
	 */
	public static String getUserInfo(LicenseQO licenseQo)throws LicenseCommonException{
		String userInfo = "";
		License license=LicenseManager.getInstance(licenseQo,"CLIENT").getLicense();
		userInfo = (String) license.getFeatrueMap().get("userinfor");
		if(userInfo==null || userInfo.equals("")){
			userInfo = ClassReader.parseFile("SignatureDefault");
		}
		//解码成对应的中文字符
		return new String(userInfoCharArray(userInfo));
	}
	
	/**
	 * 描述：把unicode字符给解码成对应的汉字
	 */
	private static char[] userInfoCharArray(String userInfo){
		
		int index = userInfo.indexOf("\\u");
		if(index==-1){
			return userInfo.toCharArray();
		}
		int indexOfOut = 0;
		String[] strs = userInfo.split("\\\\u");
		char[] out = new char[lengthOfArray(strs)];
		if(!strs[0].equals("")){
			for(int q=0;q<strs[0].length();q++ ){
				out[indexOfOut++] = (char)strs[0].charAt(q);
			}
		}
		for(int i=1;i<strs.length;i++){
			if(strs[i].length()!=4){
				out[indexOfOut++] = (char)Integer.decode("0x"+strs[i].substring(0, 4)).intValue();
				for(int w=0;w<strs[i].substring(4).length();w++){
					out[indexOfOut++] = (char)strs[i].substring(4).charAt(w);
				}
			}
			else{
				out[indexOfOut++] = (char)Integer.decode("0x"+strs[i]).intValue();
			}
			
		}
		
		
		
		return out;
	}
	
	/**
	 * 描述：转码后汉字占的字符数
	 */
	private static int lengthOfArray(String[] strs){
		int length = 0;
		if(!strs[0].equals("")){
			length = strs[0].length();
		}
		for(int i=1;i<strs.length;i++){
			if(strs[i].length()==4){
				length+=1;
			}
			else{
				length = length+1+strs[i].substring(4).length();
			}
		}
		return length;
	}
	
	/**
	 * 描述：获取扩展信息Map
	 */
	public static Map getExtMap(LicenseQO licenseQo)throws LicenseCommonException{
		License license=LicenseManager.getInstance(licenseQo,"CLIENT").getLicense();
		return license.getFeatrueMap();
	}
	
	/**
	 * "never" in any letter case passes at once, and a value rejected by DateUtil.verifyNull
	 * fails; otherwise the value is parsed as yyyyMMdd and passes only when DateUtil.compare of
	 * the current time against that date is positive.
	 */
	private static boolean verifyDate(String dateStr) throws ParseException{
		log.info("Verify STEP 2 : Verify date");
		if (dateStr.trim().toLowerCase().equals("never")) {
			return true;
		}
		boolean verify = false;
		if(!DateUtil.verifyNull(dateStr)){
			return false;
		}
		Calendar endTime = DateUtil.getCalendar(dateStr, "yyyyMMdd");
		Calendar startTime = Calendar.getInstance();	
		if(DateUtil.compare(startTime, endTime) > 0){
			verify = true;
		}
		return verify;
	}

	private static boolean verifyIp(String ipStr) throws LicenseCommonException{
		log.info("Verify STEP 3 : Verify IP");
		boolean verify = false;
		ipStr=ipStr.trim().toLowerCase();
		if(!DateUtil.verifyNull(ipStr))
		{
			verify=false;
		}
		else if(ipStr.equals("any")|| ipStr.equals("127.0.0.1")||ipStr.equals("0.0.0.0")){
			verify = true;
		}
		else{
			String[] ips = ipStr.split(";");
			String[] localIP = UtilsHelper.getLocalIp().split("\\.");
			for(int i=0;i<ips.length;i++){
				String[] ipArr = ips[i].split("\\.");
				for(int j=0;j<4;j++){
					if(!ipArr[j].equals(localIP[j])&&!ipArr[j].equals("*")){
						verify = false;
						break;
					}
					else{
						verify=true;
					}
				}
				if(verify){
					break;
				}
			}
		}
		return verify;
	}

	/**
	 * "nolimited" lifts the limit; otherwise the value is the largest processor count the JVM may
	 * report, and a non-numeric value fails, e.g. cpus "4" passes on 4 processors and fails on 8.
	 */
	private static boolean verifyCpus(String cpus) {
		log.info("Verify STEP 4 : Verify cpu");
		boolean verify=false;
		Runtime runTime = Runtime.getRuntime();
		if(!DateUtil.verifyNull(cpus))
		{
			verify=false;
			return verify;
		}
		if (cpus.trim().toLowerCase().equals("nolimited")) {
			return true;
		}
		try {
			if ((runTime.availableProcessors()) <= Integer.parseInt(cpus)) {
				verify = true;
			} 
		} catch (NumberFormatException e) {
			verify = false;
		}
		return verify;
	}
	/**
	 * The allowed count cnt must be at least the current count nowCnt; "nolimited" skips the
	 * comparison, and empty or non-numeric values fail, e.g. cnt "10" passes with nowCnt "10" and
	 * fails with "11".
	 */
	private static boolean verifyUserCnt(String cnt,String nowCnt) {
		System.out.println("允许的用户数量："+cnt);
		System.out.println("实际的用户数量："+nowCnt);
		log.info("Verify STEP 5 : Verify usercnt");
		boolean verify=false;
		if(cnt == null || cnt.equals("")||nowCnt == null || nowCnt.equals(""))
		{
			verify=false;
			return verify;
		}
		if (cnt.trim().toLowerCase().equals("nolimited")) {
			return true;
		}
		try {
			int i=Integer.parseInt(cnt);
			int j=Integer.parseInt(nowCnt);
			if ((i-j) < 0) {
				verify = false;
			} else{
				verify = true;
			} 
		} catch (NumberFormatException e) {
			verify = false;
		}
		return verify;
	}
	/**
	 * Appending "@@" lets every field, including the last one, be matched as "name=value@@", so a
	 * field edited after signing no longer matches the decrypted text; usercnt is compared in
	 * plain form, so this relies on verify having decoded it first.
	 */
	private static void verifyItemKeyValue(License license) throws LicenseCommonException, LicenseExtendsException{
		String signature = license.getSignature();
		boolean isFormal = license.isFormal();
		String signsItem = getLicenItem(signature, isFormal)+"@@";
		if((signsItem.indexOf("cpus="+license.getCpus()+"@@"))<0){
			log.error("verify items : The CPUs item doesn't exist in signature");
			throw new LicenseCommonException(12005,ResourceManager.getLocaleString("ERR_CPUS"));
		}
		if((signsItem.indexOf("expiration="+license.getExpiration()+"@@"))<0){
			log.error("verify items : The expiration item doesn't exist in signature");
			throw new LicenseCommonException(12023,ResourceManager.getLocaleString("ERR_EXPIRATION"));
		}
		if((signsItem.indexOf("ip="+license.getIp()+"@@"))<0){
			log.error("verify items : The IP item doesn't exist in signature");
			throw new LicenseCommonException(12009,ResourceManager.getLocaleString("ERR_IP"));
		}
		if((signsItem.indexOf("licensee="+license.getLicensee()+"@@"))<0){
			log.error("verify items : The licensee item doesn't exist in signature");
			throw new LicenseCommonException(12013,ResourceManager.getLocaleString("ERR_LICENSESEE"));
		}
		if((signsItem.indexOf("serial="+license.getSerial()+"@@"))<0){
			log.error("verify items : The serial item doesn't exist in signature");
			throw new LicenseCommonException(12006,ResourceManager.getLocaleString("ERR_SERIAL"));
		}
		if((signsItem.indexOf("units="+license.getUnits()+"@@"))<0){
			log.error("verify items : The units item doesn't exist in signature");
			throw new LicenseCommonException(12007,ResourceManager.getLocaleString("ERR_UNITS"));
		}
		if((signsItem.indexOf("usercnt="+license.getUsercnt()+"@@"))<0){
			log.error("verify items : The usercnt item doesn't exist in signature");
			throw new LicenseCommonException(12039,ResourceManager.getLocaleString("ERR_USERCNT"));
		}
		// For formal licenses, the 17 characters at offsets 9 to 25 of the decrypted text must be
		// one of the entries returned by DesUtils.getSysInfo, which ties the license to this
		// machine's hardware information.
		if (isFormal) {
			List addList = DesUtils.getSysInfo();
			String mac = signsItem.substring(9, 26);
			if (!addList.contains(mac)) {
				log.error("verify items : The local hard information doesn't exist in signature");
				throw new LicenseCommonException(12035, ResourceManager.getLocaleString("ERR_HARDINFO"));
			}
		}
		// Each extension entry must also appear in the signature; a "usercnt" entry is
		// Base64-decoded first, like the field above, and a miss reports the offending key.
		Map feature = license.getFeatrueMap();
		if(feature!=null&&!feature.isEmpty()){
			Iterator iter = feature.keySet().iterator();
			while(iter.hasNext()){
				String tmpKey = (String)iter.next();
				String strTemValue = feature.get(tmpKey).toString();
				if (tmpKey.equals("usercnt")) {
					strTemValue = new String (Base64Codec.decode(strTemValue.getBytes()));
				}
				if((signsItem.indexOf(tmpKey+"="+strTemValue+"@@"))<0){
					log.error("verify items : The extends item doesn't exist in signature");
					throw new LicenseExtendsException(ResourceManager.getLocaleString("EXP_EXTENDS"), 12003,tmpKey);
				}
			}
		}
	}
	
	/**
	 * The formal and trial seeds join the same two constant blocks in opposite order around
	 * getSeed2 or getSeed1; the trial form must match the seed TrialLicenseFileManager.sign uses,
	 * or trial signatures will not decrypt.
	 */
	private static String getLicenItem(String signature, boolean isFormal) throws LicenseCommonException{
		String seedStr=seedStr(isFormal);
		return DesUtils.decrypt(signature,com.jaldemex.cpr.util.DesUtils.createKey(seedStr));
		
	}
	
	private static String seedStr(boolean isFormal)throws LicenseCommonException{
		if(isFormal){
			return "682731"+getSeed2()+"915307";
		}   
		else{
			return "915307"+getSeed1()+"682731";
		}
	}
	
	private static String getSeed1(){
		int i=15;
		return String.valueOf(i);
	}
	
	private static String getSeed2(){
		int i=15;
		return String.valueOf(i);
	}
}
