/*
 * Builds the strings used to match a license against the machine. getKeyValue flattens a License's
 * fields and features into "name=value" pairs joined by "@@". getLicenseValueBasedLocal prefixes
 * that with the first hardware entry from getSysInfo, while getLicenseValueBasedFile prefixes it
 * with the first 26 characters of the decrypted signature, so the two results can be compared.
 * getSysInfo loads the HardInfoStrategy class that ClassReader names for the current OS.
 * Encryption uses DES/ECB/PKCS5Padding with Base64 text.
 */
package com.jaldemex.cpr.util;

import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.license.License;
import com.jaldemex.cpr.log.A2Logger;
import com.jaldemex.cpr.log.ResourceManager;
import com.jaldemex.cpr.util.strategy.HardInfoCatcher;
import com.jaldemex.cpr.util.strategy.HardInfoStrategy;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class DesUtils {

	private static final A2Logger log = A2Logger.getLogger("");

	/**
	 * Takes 8 bytes starting at offset 4 of the seed's bytes in the platform charset, so the seed
	 * must encode to at least 12 bytes or SecretKeySpec throws IllegalArgumentException.
	 */
	public static Key createKey(String seedStr) {
		SecretKey key = new SecretKeySpec(seedStr.getBytes(),
				4, 8, "DES");
		return key;
	}

	/**
	 * 使用DES加密与base64加密结合方法
	 * 
	 * @param restr
	 *            ：加密字符串
	 * @param key
	 *            :key值
	 * @return 加密后内容
	 * @throws NoSuchPaddingException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * 
	 * @throws UnsupportedEncodingException
	 * @throws IllegalStateException
	 */
	public static String encrypt(String restr, Key key)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
			IllegalStateException, UnsupportedEncodingException {
		Cipher cipher = Cipher.getInstance("DES/ECB/"
				+ "PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// getBytes() uses the platform default charset, so text only round-trips when encrypt and
		// decrypt run with the same default.
		byte[] cipherByte = cipher.doFinal(restr.getBytes());
		// Commons Codec encodeBase64 returns unchunked output without line breaks.
		return new String(Base64.encodeBase64(cipherByte));
	}

	public static String decrypt(String desStr, Key key)
			throws LicenseCommonException {
		Cipher cipher = null;
		byte[] clearByte = null;

		try {
			cipher = Cipher.getInstance("DES/ECB/"
					+ "PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// Any failure other than a bad key, such as invalid Base64, a wrong block size or bad
			// padding, lands in the generic catch and becomes code 12019, with the cause appended
			// to the log line.
			clearByte = cipher.doFinal(Base64.decodeBase64(desStr
					.getBytes()));
		} catch (InvalidKeyException e) {
			log.error("DesUtils : Invalide key while decrypting");
			throw new LicenseCommonException(12018, ResourceManager
					.getLocaleString("ERR_SIGN_KEY"));
		} catch (Exception e) {
			log.error(new StringBuilder("DesUtils : Decrypting error").append(
					e).toString());
			throw new LicenseCommonException(12019, ResourceManager
					.getLocaleString("ERR_DESIGN_VALID"));
		}

		// Decoded with the platform charset, the same one encrypt used.
		return new String(clearByte);
	}

	/**
	 * 从license中获取（硬件序列码除外）信息并以规定格式返回
	 * 
	 * @param license
	 * @return component=...@@cpus=...@@expiration=...@@ip=...
	 *              @@licensee=...@@serial=...@@units=...
	 *              @@version=...@@formal=...@@* 最后的*号为license文件里面授权的各个feature
	 */
	private static String getKeyValue(License license) {
		
		String resStr = new StringBuilder("component=").append(
				license.getComponent()).append("@@").append("cpus").append("=")
				.append(license.getCpus()).append("@@").append("expiration")
				.append("=").append(license.getExpiration()).append("@@")
				.append("ip").append("=").append(license.getIp()).append("@@")
				.append("licensee").append("=").append(license.getLicensee())
				.append("@@").append("serial").append("=").append(
						license.getSerial()).append("@@").append("units").append("=").append(license.getUnits()).append(
						"@@").append("version").append("=").append(license
						.getVersion()).append("@@").append("formal").append(
						"=").append(license.isFormal()).toString();
		// Features are appended in the map's iteration order, so both sides of a comparison must
		// iterate the same way. For example, the result might be
		// "component=A@@cpus=2@@...@@formal=true@@usercnt=5". The "usercnt" entry takes its value
		// from getUserNowCnt() instead of the map.
		Map feature = license.getFeatrueMap();
		if (feature != null) {
			Iterator iter = feature.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();

				if (key.equals("usercnt")) {
					
					resStr = new StringBuilder(String.valueOf(resStr)).append(
							"@@").append(key).append("=").append(
							license.getUserNowCnt()).toString();
				} else {
					resStr = new StringBuilder(String.valueOf(resStr)).append(
							"@@").append(key).append("=").append(
							feature.get(key)).toString();
				}
			}
		}
		return resStr;
	}
	

	/**
	 * 得到当前机器的license值
	 * 
	 * @param license
	 * @return HardInfo=...(第一个硬件信息)@@ 后接getKeyValue返回的字符串
	 * @throws LicenseCommonException
	 */
	@SuppressWarnings("unchecked")
	public static String getLicenseValueBasedLocal(License license)
			throws LicenseCommonException {
			
		String resStr = getKeyValue(license);	
			List macList = getSysInfo();
			// Only element 0 of the hardware list is used, and getSysInfo has already thrown 12038
			// if the list was empty.
			resStr = new StringBuilder("HardInfo=").append(macList.get(0)).append("@@").append(
							resStr).toString();
	
		return resStr;
	}

	/**
	 * 从文件中的license获得license值,(要保证getLicenseValueBasedLocal方法的返回值与之匹配)
	 * 
	 * @param license
	 * @return 解密后签名的前26位@@ 后接getKeyValue返回的字符串
	 * @throws LicenseCommonException
	 */
	public static String getLicenseValueBasedFile(License license)
			throws LicenseCommonException {	
			
		String resStr = getKeyValue(license);	
			
			// The key is built by joining two fixed digit strings around seed(), so signatures are
			// only accepted if they were produced with that same key.
			String decryptStr = decrypt(license.getSignature(),
					createKey(new StringBuilder("915307").append(seed()).append(
							"682731").toString()));
			// The decrypted signature must be at least 26 characters long, or substring throws
			// StringIndexOutOfBoundsException.
			resStr = new StringBuilder(String.valueOf(decryptStr
					.substring(0, 26))).append("@@").append(resStr)
					.toString();
		
		return resStr;
	}

	
	/**
	 * 获取MAC地址
	 *
	 * @return
	 * @throws LicenseCommonException
	 */
	@SuppressWarnings("unchecked")
	public static List getSysInfo() throws LicenseCommonException {
		HardInfoCatcher catcher = new HardInfoCatcher();
		String path = "com.jaldemex.cpr.util.strategy.";
		try {
			Class strategyClass = Class.forName(new StringBuilder(String
					.valueOf(path)).append(ClassReader.parseOSnames())
					.toString());
			// If the strategy class cannot be found, created or accessed, the error is only
			// logged, and the catcher is queried with no strategy set.
			catcher
					.setHardInfoStrategy((HardInfoStrategy) strategyClass
							.newInstance());

		} catch (ClassNotFoundException e) {
			log.error("DesUtils : Catch ClassNotFound exception");
		} catch (InstantiationException e) {
			log.error("DesUtils : Catch Instantiation exception");
		} catch (IllegalAccessException e) {
			log.error("DesUtils : Catch IllegalAccess exception");
		}
		@SuppressWarnings("unchecked")
		List addressList = catcher.getHardInfo();
		boolean wrong = false;



			// Every entry must be exactly 17 characters long, for example "00-1A-2B-3C-4D-5E". An
			// empty list or any blank or wrong-length entry raises 12038.
			if (addressList.size() !=0) {
				for (int i = 0; i < addressList.size(); i++) {
					if (addressList.get(i).equals("") || ((String)addressList.get(i)).length() != 17) {
						wrong = true;
						break;
					}
				}
			} else {
				wrong = true;
			}

		if (wrong) {
			throw new LicenseCommonException(12038, ResourceManager
					.getLocaleString("ERR_GET_HARDINFOR"));
		}

		return addressList;
	}

	/*
	 * 获得种子
	 */
	private static String seed() {
		// Always returns the same string, so the key used for the signature never varies between
		// runs.
		int i = 1 + 14;
		return String.valueOf(i);
	}

	public static void main(String[] args) {
		try {
			
			// Runs only the hardware lookup and prints the stack trace if it fails.
			DesUtils.getSysInfo();
		} catch (LicenseCommonException e) {

			e.printStackTrace();
		}
	}
}
