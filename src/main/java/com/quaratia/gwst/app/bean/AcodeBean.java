/*
 * Holds a mobile string and an mcode string with no checks; both are null until set.
 */
package com.quaratia.gwst.app.bean;

public class AcodeBean {

	private String mobile;
	private String mcode;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMcode() {
		return mcode;
	}

	public void setMcode(String mcode) {
		this.mcode = mcode;
	}
}
