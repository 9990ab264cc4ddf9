/*
 * Holds one summary row of an order list. oid and status are ints and the rest are strings, with
 * no logic beyond storing and returning values.
 */
package com.quaratia.gwst.app.bean;

public class OrderListBean {

	/**
	 * An int here, whereas OrderDetailBean.OrderObjBean holds oid as a String.
	 */
	private int oid;
	private String orderNum;
	private int status;
	private String title;
	private String userName;
	/**
	 * num is text here, while OrderShopDetailBean keeps num as an int.
	 */
	private String num;
	private String createDate;

	public int getOid() {
		return oid;
	}

	public void setOid(int oid) {
		this.oid = oid;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
