/*
 * Holder for one commission entry: an income string, a date string and an int status that reads 0
 * when never set.
 */
package com.quaratia.gwst.app.bean;

public class CommissionInfoBean {

	private String income;
	private String createDate;
	private int status;

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
