/*
 * Holds one order record in flat form. pid and num are ints, and status, type, the dates,
 * totalPrice, contact and spec fields are strings. It has no nested parts and no logic; each
 * accessor reads or writes a single field.
 */
package com.quaratia.gwst.app.bean;

public class OrderShopDetailBean {

	private int pid;
	private String orderNum;
	/**
	 * status is a String here but an int in OrderListBean and OrderDetailBean.OrderObjBean, so
	 * comparing across them needs conversion.
	 */
	private String status;
	private String title;
	private String userName;
	private String createDate;
	/**
	 * totalPrice is text, so sums or comparisons need parsing.
	 */
	private String totalPrice;
	/**
	 * num is an int, 0 until set, unlike the String num in OrderListBean.
	 */
	private int num;
	private String type;
	private String payDate;
	private String cellPhone;
	private String address;
	private String specsName;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSpecsName() {
		return specsName;
	}

	public void setSpecsName(String specsName) {
		this.specsName = specsName;
	}
}
