/*
 * Creates the time-stamp file that ExtractMessage reads. If the file is absent from the system
 * directory chosen for the OS, it is created and filled with one Base64 line holding a
 * DES/ECB-encrypted string. The plain string is six random lowercase letters, six random digits
 * and today's date as yyyyMMdd, 20 characters in all. The key slice of seedStr and the algorithm
 * match ExtractMessage, so the two classes must change together. A file that already exists is
 * left untouched.
 */
package com.jaldemex.cpr.softidentity;

import com.jaldemex.cpr.exception.LicenseCommonException;
import com.jaldemex.cpr.log.A2Logger;
import com.jaldemex.cpr.log.ResourceManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class SoftMessage {

	/** 程序运行日志 */
	private static final A2Logger log = A2Logger.getLogger("");

	/** 加密字符串 */
	private static String seedStr = "vendor.example";

	/** 加密算法 */
	private static String ALGORITHM = "DES/ECB/PKCS5Padding";

	/** 判断操作系统 */
	private static String osname = (System.getProperty("os.name")).toUpperCase();

	/**
	 * 创建时间戳.
	 * <ul>
	 * <li>创建随机字符串，格式为：[随机字符][随机数字][系统日期]</li>
	 * <li>加密并存储时间戳</li>
	 * </ul>
	 * 
	 * @param file
	 *          文件存放的路径和名称
	 * @throws LicenseCommonException
	 *           写入或加密失败时抛出
	 */
	private void setTimeStamp(File file) throws LicenseCommonException {
		try {

			// 生成时间戳
			String devicecode = genRandom();
			log.debug("SoftMessage : Create time stamp string");
			// 创建加密key
			SecretKey key = new SecretKeySpec(seedStr.getBytes(), 2, 8, "DES");
			log.debug("SoftMessage : Created key");
			Cipher c1 = Cipher.getInstance(ALGORITHM);
			c1.init(Cipher.ENCRYPT_MODE, key);
			byte[] cipherByte = c1.doFinal(devicecode.getBytes());

			// 存入文件
			log.debug("SoftMessage : Encrypte time stamp");
			FileWriter fw = new FileWriter(file);
			// Base64 turns the cipher bytes into printable text on a single line, which
			// ExtractMessage reads back with one readLine.
			fw.write(new String(Base64.encodeBase64(cipherByte)));
			fw.close();
			log.debug("SoftMessage : Save time stamp");
		} catch (IOException e) {
			// IO failures map to error 12028, and any other failure, such as a cipher error, maps
			// to 12027.
			log.error(new StringBuilder("SoftMessage : IO exception in time stamp file").append(e)
					.toString());
			throw new LicenseCommonException(12028, ResourceManager
					.getLocaleString("IOEXCEPTION"));
		} catch (Exception e) {
			log.error(new StringBuilder("SoftMessage : Exception while encrypt time stamp").append(e)
					.toString());
			throw new LicenseCommonException(12027, ResourceManager
					.getLocaleString("ERR_ENCRYPT"));
		}
	}

	/**
	 * 获得时间戳的路径，Windows下为SystemRoot目录，其他系统为/etc目录
	 * 
	 * @param fileName
	 *          文件名字，即为时间戳的名称
	 * @return 文件的路径和名字
	 */
	public String getFilePath(String fileName) {
		String path = null;
		// 非Windows系统下的目录
		String timepath = "/etc";

		// On Windows the file goes in the SystemRoot directory and elsewhere in /etc. For example,
		// the name ts on Linux gives /etc//ts, where the doubled slash resolves as one separator.
		if (osname.startsWith("WIN")) {
			path = (System.getenv("SystemRoot")).concat(new StringBuilder("//").append(fileName)
					.toString());
		} else {
			path = timepath.concat(new StringBuilder("//").append(fileName).toString());
		}

		return path;
	}
	/**
	 * 创建时间戳文件.
	 * <ul>
	 * <li>判断时间戳文件是否存在</li>
	 * <li>不存在，则重新创建</li>
	 * </ul>
	 * 
	 * @throws LicenseCommonException
	 *           创建或写入失败时抛出
	 */
	public void creatTimeStampFile(String fileName) throws LicenseCommonException {
		// 获取时间戳的名字
		String path = getFilePath(fileName);

		// 判断文件是否存在
		File file = new File(path);
		// Only a missing file is created and written, so the first stamp, including its date,
		// persists across later calls.
		if (!file.exists()) {
			try {
				// 创建文件并设置
			
				file.createNewFile();
				log.debug("SoftMessage : Create new time stamp file");
				// 写入时间戳
				setTimeStamp(file);

			} catch (IOException e) {
				log.error("SoftMessage : IO exception while creating time stamp file");
				throw new LicenseCommonException(12028, ResourceManager
						.getLocaleString("IOEXCEPTION"));
			}
		}
	}

	/**
	 * 生成随机字符串.
	 * <ul>
	 * <li>生成随机字符</li>
	 * <li>组装字符串</li>
	 * </ul>
	 * 
	 * @return 格式为[随机字符][随机数字][系统日期]
	 */
	private static String genRandom() {
		Random rd = new Random();
		String devicecode = "";
		String devicecode2 = "";
		// Each pass adds one digit and one letter, so the loop ends after six passes with six of
		// each.
		do {
			// Adding 48 to a remainder of 0 to 9 gives the characters '0' to '9'; adding 97 to 0
			// to 25 gives 'a' to 'z'.
			int rdGet = Math.abs(rd.nextInt()) % 10 + 48;
			int rdGet2 = Math.abs(rd.nextInt()) % 26 + 97;
			char num1 = (char) rdGet;
			char num2 = (char) rdGet2;
			String dd = Character.toString(num1);
			String dd2 = Character.toString(num2);
			devicecode = new StringBuilder(devicecode).append(dd).toString();
			devicecode2 = new StringBuilder(devicecode2).append(dd2).toString();
		} while (devicecode.length() < 6);

		Date now = new Date();
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");

		// Letters come first, then digits, then the date; for example, qwerty plus 123456 plus an
		// eight-digit date gives a 20-character string, which ExtractMessage splits after the
		// twelfth character.
		devicecode = new StringBuilder(devicecode2).append(devicecode).append(f.format(now))
				.toString();
		return devicecode;
	}

}
