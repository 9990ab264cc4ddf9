/*
 * Extends the order row with detail fields: buyer phone and name, total price, pay type, remarks
 * and images. Because it inherits LineBean, oid, productName, num, price and createDate come with
 * it. All values stay strings and none is validated, so splitting imgs and formatting prices is
 * left to the reader.
 */
package com.quaratia.gwst.app.order.bean;

/**
 * 线下订单详情(downOrder_view); imgs 为逗号分隔的图片地址
 */
public class LineDetailBean extends LineBean {

	private String phone;
	private String userName;
	private String totalPrice;
	private String payType;
	private String remarks;
	private String imgs;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
}
