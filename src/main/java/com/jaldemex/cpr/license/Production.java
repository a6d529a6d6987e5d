package com.jaldemex.cpr.license;

/**
 * The product that a licence file belongs to: the first production element's name and version.
 */
public class Production {

	/**
	 * Both fields stay null until set, and nothing here checks their values.
	 */
	private String name;

	private String version;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
