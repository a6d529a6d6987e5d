package com.jaldemex.cpr.log;

import java.util.logging.Logger;

/**
 * The library's logger, over java.util.logging: debug is FINE, info is INFO, error is SEVERE.
 */
public class A2Logger {

	private Logger logger;

	private A2Logger(String name) {
		logger = Logger.getLogger(name);
	}

	/**
	 * Each call makes a new wrapper. java.util.logging returns one Logger per name, so "" always
	 * means the root logger.
	 */
	public static A2Logger getLogger(String name) {
		return new A2Logger(name);
	}

	/**
	 * FINE is below the root's default INFO level, so debug is dropped unless logging is
	 * configured.
	 */
	public void debug(String msg) {
		logger.fine(msg);
	}

	public void info(String msg) {
		logger.info(msg);
	}

	public void error(String msg) {
		logger.severe(msg);
	}
}
