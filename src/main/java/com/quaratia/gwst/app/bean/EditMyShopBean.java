/*
 * Holder for a shop's editable details. auditType is the only int; every other field is a string,
 * including the contact fields, keywords, remarks and the start and end times. None is checked for
 * format here.
 */
package com.quaratia.gwst.app.bean;

public class EditMyShopBean {

	private String title;
	private String logo;
	/**
	 * Reads 0 when never set, so an unset value can't be told apart from a real 0.
	 */
	private int auditType;
	private String sjcode;
	private String userName;
	private String phone;
	private String email;
	private String address;
	private String average;
	private String keywords;
	private String remarks;
	/**
	 * Times are free text; any ordering check between start and end is left to the caller.
	 */
	private String startTime;
	private String endTime;
	/**
	 * type and typeEdit are separate strings, and setting one doesn't change the other.
	 */
	private String type;
	private String typeEdit;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getAuditType() {
		return auditType;
	}

	public void setAuditType(int auditType) {
		this.auditType = auditType;
	}

	public String getSjcode() {
		return sjcode;
	}

	public void setSjcode(String sjcode) {
		this.sjcode = sjcode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAverage() {
		return average;
	}

	public void setAverage(String average) {
		this.average = average;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeEdit() {
		return typeEdit;
	}

	public void setTypeEdit(String typeEdit) {
		this.typeEdit = typeEdit;
	}
}
