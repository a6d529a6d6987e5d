package com.jaldemex.cpr.util.strategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the strategy chosen for this operating system and hands on its hardware information.
 */
public class HardInfoCatcher {

	private HardInfoStrategy hardInfoStrategy;

	public void setHardInfoStrategy(HardInfoStrategy hardInfoStrategy) {
		this.hardInfoStrategy = hardInfoStrategy;
	}

	/**
	 * An empty list when no strategy could be loaded, which DesUtils.getSysInfo refuses.
	 */
	public List getHardInfo() {
		// This gives a fresh empty list and never null, so a missing strategy looks like a machine
		// with no hardware information.
		if (hardInfoStrategy == null) {
			return new ArrayList();
		}
		return hardInfoStrategy.getHardInfo();
	}
}
