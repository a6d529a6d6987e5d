package com.jaldemex.cpr.util;

/**
 * Settings that come from the environment rather than from the JVM's system properties.
 */
public class SystemProperties {

	/**
	 * The value of the environment variable of that name, or null when it is not set.
	 */
	public static String getCustomProperties(String name) {
		// This reads the environment, so System.setProperty does not change the result.
		return System.getenv(name);
	}
}
