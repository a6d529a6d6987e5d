package com.jaldemex.cpr.log;

import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceManager {

	private static final String resourcePath = "com.jaldemex.cpr.log.CopyRight";

	  /**国际化默认*/
	public static Locale defaultLocale;

	public static ResourceBundle defaultResource;
	
	/**国际化选择**/
	public static Locale choosenLocale;
	
	public static ResourceBundle choosenResource;

	static {
		// If a bundle is missing, the remaining fields stay null, and lookups then fall through by
		// way of the NullPointerException catches.
		try {
			defaultLocale = new Locale("zh","");
			// The empty locale loads the base bundle with no language suffix; defaultLocale is set
			// to Chinese separately and plays no part in loading it.
			defaultResource = ResourceBundle.getBundle(resourcePath, new Locale("",""));
			choosenLocale = Locale.getDefault();
			choosenResource = ResourceBundle.getBundle(resourcePath, choosenLocale);
		} catch (MissingResourceException mse) {
			// 资源文件缺失时忽略
		}
	}

	public static String getLocaleString(Object key) {
		return getLocaleString(key.toString());
	}
	public static String getLocaleString(String key) {
		String str;
		try {
			str = choosenResource.getString(key);
		} catch (MissingResourceException | NullPointerException mre) {
			try {
				str = defaultResource.getString(key);
			} catch (MissingResourceException | NullPointerException mre1){
				// When neither bundle has the key, the key text itself is returned (for example
				// ILLEGAL_LENGTH), so a non-null key never yields null.
				str = key;
			}
		}
		return str;
	}

	public static URL getResource(String key) {
		String name = getLocaleString(key);
		if (name != null) {
            // The looked-up value is used as a classpath resource name, and it is non-null for any
            // non-null key because of the key fallback.
            return ResourceManager.class.getClassLoader().getResource(name);
		} else
			return null;
	}
	
	
	public static void setDefault() {
		
		choosenResource = defaultResource;
		choosenLocale = defaultLocale;
	}
	
	
	public static ResourceBundle getDefaultResource() {
		
		return defaultResource;
	}
	
	public static ResourceBundle getChoosenResource() {
		return choosenResource;
	}
	
	
	public static Locale getDefaultLocale() {
		return defaultLocale;
	}
	
	public static Locale getChoosenLocale() {
		return choosenLocale;
	}


	public static void setChoosen(String language) throws MissingResourceException {
		choosenLocale = new Locale(language,"");
		
		String bundle = resourcePath + "_" + language;
		
		choosenResource = ResourceBundle.getBundle(bundle);

	}
	
	
	public static void setChoosen(String language, String country)
		throws MissingResourceException{
		choosenLocale = new Locale(language, country);

		String bundle = resourcePath + "_" + language + "_" + country;
		choosenResource = ResourceBundle.getBundle(bundle);
	}
	

	public static void setChoosen(String language, String country, String variant)
		throws MissingResourceException{
		choosenLocale = new Locale(language, country, variant);
		
		String bundle = resourcePath + "_" + language + "_" + country+ "_" + variant;
		choosenResource = ResourceBundle.getBundle(bundle);
	}	
	
}
