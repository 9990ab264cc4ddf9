/*
 * Holds one order row as plain strings. UnderLineAdapter and MemberLineAdapter display
 * productName, num, price and createDate. LineDetailBean extends it with detail-only fields, so a
 * detail object can also be used wherever a row is expected.
 */
package com.quaratia.gwst.app.order.bean;

public class LineBean {

	private String oid;
	private String type;
	private String productName;
	/**
	 * num and price are strings, so displays concatenate them as given, with no numeric
	 * formatting.
	 */
	private String num;
	private String price;
	private String createDate;

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
