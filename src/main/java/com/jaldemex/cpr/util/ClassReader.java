/*
 * Reads a properties resource through the context class loader on every call, then looks up values
 * in it. parseOSnames picks a class name by matching the running OS name against a
 * semicolon-separated prefix list, and parseFile returns a trimmed value by key.
 */
package com.jaldemex.cpr.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ClassReader {

	private static String path = "com/jaldemex/cpr/log/loadclass.properties";
	
	private static Properties loadFile(){
		Properties p = new Properties();
		// An IOException while loading is ignored, and whatever was read so far is returned.
		try (InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
			p.load(stream);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return p;
	}
	
	public static String parseOSnames(){
		Properties p = loadFile();
		String osNames = p.getProperty("osnames").trim();
		String className = "";
		String [] os = osNames.split(";");
		String osName = System.getProperty("os.name");
		for(int i=0;i<os.length;i++){
			// The OS name is lowercased before the prefix test, so "Windows 10" matches the prefix
			// "windows". The first match wins, and with no match the result stays "".
			if(osName.toLowerCase().startsWith(os[i])){
				className = p.getProperty(os[i]);
				break;
			}
		}
		return className;
	}
	
	public static String parseFile(String property){
		Properties p = loadFile();
		String value = p.getProperty(property).trim();
		return value;
	}
}
