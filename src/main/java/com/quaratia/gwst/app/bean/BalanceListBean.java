/*
 * Wraps a single list of entries that is null until set.
 */
package com.quaratia.gwst.app.bean;

import java.util.List;

public class BalanceListBean {

	private List<BalanceItemsBean> items;

	public List<BalanceItemsBean> getItems() {
		return items;
	}

	public void setItems(List<BalanceItemsBean> items) {
		this.items = items;
	}

	/**
	 * Separate type from BalanceDetailBean.BalanceItemsBean despite the same simple name, with
	 * points, cashType and createTime fields instead, so imports must name the right outer class.
	 */
	public static class BalanceItemsBean {

		private String points;
		private String cashType;
		private String createTime;

		public String getPoints() {
			return points;
		}

		public void setPoints(String points) {
			this.points = points;
		}

		public String getCashType() {
			return cashType;
		}

		public void setCashType(String cashType) {
			this.cashType = cashType;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
	}
}
