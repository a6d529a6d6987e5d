/*
 * Reads back a software identity string from a file. The first line is Base64-decoded and
 * decrypted with DES/ECB, using a key taken from eight bytes of a fixed string, and the plain text
 * is kept in softStr. getSoftMessage must run first. getSoftRedom and getSoftDate then split
 * softStr at index 12 into its leading random part and its trailing date part.
 */
package com.jaldemex.cpr.softidentity;

import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.log.A2Logger;
import com.jaldemex.cpr.log.ResourceManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class ExtractMessage {

	/** 程序运行日志 */
	private static final A2Logger log = A2Logger.getLogger("");

	/** 加密算法 */
	private static String ALGORITHM = "DES/ECB/PKCS5Padding";

	/** 随机字符串部分的长度 */
	private static int STR_LENGHT = 12;

	/** 加密字符串 */
	private static String seedStr = "vendor.example";

	/** 软件ID字符串 */
	private String softStr = "";

	/** 软件ID字符串的最小长度 */
    private static int MAX_LENGHT = 20;
    
    /**
	 * 读取文件中的时间戳，并存入softStr中.
	 * <ul>
	 * <li>读取时间戳文件</li>
	 * <li>解密并存储软件ID字符串</li>
	 * </ul>
	 * 
	 * @param file
	 *          文件的路径和名称
	 * @throws LicenseCommonException
	 *           文件不存在、解密失败或长度错误时抛出
	 */
	public void getSoftMessage(String file) throws LicenseCommonException {
		try {
			// 获取读取文件信息
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String Line = br.readLine();
			log.debug("ExtracMessage : Read time stamp");
			// 生成key
			SecretKey key = new SecretKeySpec(seedStr.getBytes(), 2, 8, "DES");
			log.debug("ExtracMessage : Created key");
			// 处理
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] bB = Base64.decodeBase64(Line.getBytes());
			byte[] clearByte = cipher.doFinal(bB);
			log.debug("ExtracMessage : Decrypt time stamp");
			// 得到明码
			softStr = new String(clearByte);
			log.debug("ExtracMessage : Get time stamp string");
			// Twenty characters covers the 12-character random prefix plus an eight-digit yyyyMMdd
			// date, as SoftMessage writes it; shorter plain text is rejected.
			if (softStr.length() < MAX_LENGHT) {
				log.error("ExtracMessage : Length of time stamp information is wrong");
				throw new LicenseCommonException(12025, ResourceManager
						.getLocaleString("ILLEGAL_LENGTH"));
			}

		} catch (FileNotFoundException e) {
			log.error("ExtracMessage : Time stamp file doesn't exist");
			throw new LicenseCommonException(12026, ResourceManager
					.getLocaleString("FILE_NOT_EXIST"));
		} catch (Exception e) {
			
			log.error(new StringBuilder("ExtracMessage : Exception while decrypt time stamp").append(e)
					.toString());
			throw new LicenseCommonException(12027, ResourceManager
					.getLocaleString("ERR_ENCRYPT"));
		}
	}

	/**
	 * 软件ID中的随机字符串部分。
	 * 
	 * @return 随机字符串
	 */
	public String getSoftRedom() throws LicenseCommonException {
		// Until getSoftMessage succeeds, softStr is empty and substring throws
		// StringIndexOutOfBoundsException. For a 20-character softStr, characters 0 to 11 are
		// returned.
		return softStr.substring(0, STR_LENGHT);
	}

	/**
	 * 软件ID中的日期部分。
	 * 
	 * @return 日期字符串
	 */
	public String getSoftDate() throws LicenseCommonException {
		// Returns everything from index 12 onward, which is eight characters for a 20-character
		// softStr.
		return softStr.substring(STR_LENGHT);
	}
}
