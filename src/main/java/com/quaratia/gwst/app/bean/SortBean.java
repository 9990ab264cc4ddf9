/*
 * A single pair of name and value strings with no logic; the two can differ, and either may be
 * null.
 */
package com.quaratia.gwst.app.bean;

public class SortBean {

	private String optName;
	private String optValue;

	public String getOptName() {
		return optName;
	}

	public void setOptName(String optName) {
		this.optName = optName;
	}

	public String getOptValue() {
		return optValue;
	}

	public void setOptValue(String optValue) {
		this.optValue = optValue;
	}
}
