/*
 * Carries one withdrawal record for ExchangeAdapter. Money, status and createDate are all kept as
 * strings and shown unchanged, except that money gets a ¥ prefix.
 */
package com.quaratia.gwst.app.order.bean;

public class ExchangeBean {

	private String money;
	private String status;
	private String createDate;

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
