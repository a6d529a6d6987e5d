package com.jaldemex.cpr.util.strategy;

import java.util.List;

/**
 * Reads this machine's hardware information; loadclass.properties names the implementation for
 * each operating system.
 */
public interface HardInfoStrategy {

	/**
	 * Each entry is one piece of hardware information, 17 characters long.
	 */
	public List getHardInfo();
}
