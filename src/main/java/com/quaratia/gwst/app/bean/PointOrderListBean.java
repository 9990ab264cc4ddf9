/*
 * Holds one list row with oid, orderNum, userName, createDate and status, all as strings that stay
 * null until set.
 */
package com.quaratia.gwst.app.bean;

public class PointOrderListBean {

	private String oid;
	private String orderNum;
	private String userName;
	private String createDate;
	/**
	 * status is text here, so checks against it compare strings, not ints as in OrderListBean.
	 */
	private String status;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
