/*
 * Holds one member row of five strings: u, userName, logo, createDate and parentName. All stay
 * null until set, and nothing is checked or derived.
 */
package com.quaratia.gwst.app.bean;

public class MemberListBean {

	/**
	 * Declared as u, with matching getU and setU.
	 */
	private String u;
	private String userName;
	private String logo;
	private String createDate;
	private String parentName;

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
}
