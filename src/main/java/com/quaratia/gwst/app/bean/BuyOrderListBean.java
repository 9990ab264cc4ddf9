/*
 * Holder for one order row in a list. It has two ints, oid and status, and nine strings, including
 * a price, a date, an order number and four fields named yajin, yuqitime, yuqiflg and yajinover.
 */
package com.quaratia.gwst.app.bean;

public class BuyOrderListBean {

	/**
	 * Int id that reads 0 when never set.
	 */
	private int oid;
	private String img;
	private String title;
	/**
	 * Price kept as text; callers parse it before any arithmetic.
	 */
	private String totalPrice;
	private String createDate;
	private String orderNum;
	/**
	 * Int status; 0 is also the value when never set, so a real status 0 and a missing one look
	 * the same.
	 */
	private int status;
	private String yajin;
	private String yuqitime;
	/**
	 * yuqiflg is a string, not a boolean, so callers compare its text.
	 */
	private String yuqiflg;
	private String yajinover;

	public int getOid() {
		return oid;
	}

	public void setOid(int oid) {
		this.oid = oid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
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

	public String getYajin() {
		return yajin;
	}

	public void setYajin(String yajin) {
		this.yajin = yajin;
	}

	public String getYuqitime() {
		return yuqitime;
	}

	public void setYuqitime(String yuqitime) {
		this.yuqitime = yuqitime;
	}

	public String getYuqiflg() {
		return yuqiflg;
	}

	public void setYuqiflg(String yuqiflg) {
		this.yuqiflg = yuqiflg;
	}

	public String getYajinover() {
		return yajinover;
	}

	public void setYajinover(String yajinover) {
		this.yajinover = yajinover;
	}
}
