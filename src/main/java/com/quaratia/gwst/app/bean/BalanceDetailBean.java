/*
 * Pairs a summary object with a list of entries. Both start null, so callers must check before
 * reading obj's totals or iterating items.
 */
package com.quaratia.gwst.app.bean;

import java.util.List;

public class BalanceDetailBean {

	/**
	 * Summary part holding the two withdraw totals.
	 */
	private BalanceBean obj;
	/**
	 * Entry list; a null list and an empty list are different states here.
	 */
	private List<BalanceItemsBean> items;

	public BalanceBean getObj() {
		return obj;
	}

	public void setObj(BalanceBean obj) {
		this.obj = obj;
	}

	public List<BalanceItemsBean> getItems() {
		return items;
	}

	public void setItems(List<BalanceItemsBean> items) {
		this.items = items;
	}

	/**
	 * Static nested type, so instances don't hold a reference to the outer bean. Both totals are
	 * strings.
	 */
	public static class BalanceBean {

		private String withdrawCommTotal;
		private String withdrawSaleTotal;

		public String getWithdrawCommTotal() {
			return withdrawCommTotal;
		}

		public void setWithdrawCommTotal(String withdrawCommTotal) {
			this.withdrawCommTotal = withdrawCommTotal;
		}

		public String getWithdrawSaleTotal() {
			return withdrawSaleTotal;
		}

		public void setWithdrawSaleTotal(String withdrawSaleTotal) {
			this.withdrawSaleTotal = withdrawSaleTotal;
		}
	}

	/**
	 * Each entry has an income amount, a date and a typeZh label, all strings with no format
	 * check.
	 */
	public static class BalanceItemsBean {

		private String income;
		private String createDate;
		private String typeZh;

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

		public String getTypeZh() {
			return typeZh;
		}

		public void setTypeZh(String typeZh) {
			this.typeZh = typeZh;
		}
	}
}
