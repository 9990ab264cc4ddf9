/*
 * Holds four money figures as plain strings with getters and setters and no checks. Each stays
 * null until set, and callers must parse them before any sum or comparison.
 */
package com.quaratia.gwst.app.bean;

public class IncomeBean {

	private String totalIncome;
	/**
	 * Spelled todyIncome, and the getter and setter follow that spelling, so a rename touches all
	 * three.
	 */
	private String todyIncome;
	private String availableWithdraw;
	private String totalWithdraw;

	public String getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(String totalIncome) {
		this.totalIncome = totalIncome;
	}

	public String getTodyIncome() {
		return todyIncome;
	}

	public void setTodyIncome(String todyIncome) {
		this.todyIncome = todyIncome;
	}

	public String getAvailableWithdraw() {
		return availableWithdraw;
	}

	public void setAvailableWithdraw(String availableWithdraw) {
		this.availableWithdraw = availableWithdraw;
	}

	public String getTotalWithdraw() {
		return totalWithdraw;
	}

	public void setTotalWithdraw(String totalWithdraw) {
		this.totalWithdraw = totalWithdraw;
	}
}
