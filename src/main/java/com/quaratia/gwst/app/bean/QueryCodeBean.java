/*
 * Holds one order header and a list of code items, and implements Serializable together with both
 * nested classes so the whole object graph can go through Java serialization. That only succeeds
 * if the List instance given to setItems is itself serializable, as ArrayList is.
 */
package com.quaratia.gwst.app.bean;

import java.io.Serializable;
import java.util.List;

public class QueryCodeBean implements Serializable {

	private ObjBean obj;
	private List<ItemsBean> items;

	public ObjBean getObj() {
		return obj;
	}

	public void setObj(ObjBean obj) {
		this.obj = obj;
	}

	public List<ItemsBean> getItems() {
		return items;
	}

	public void setItems(List<ItemsBean> items) {
		this.items = items;
	}

	public static class ObjBean implements Serializable {

		private String orderNum;
		private String userName;
		private String payDate;
		private String useDate;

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

		public String getPayDate() {
			return payDate;
		}

		public void setPayDate(String payDate) {
			this.payDate = payDate;
		}

		public String getUseDate() {
			return useDate;
		}

		public void setUseDate(String useDate) {
			this.useDate = useDate;
		}
	}

	public static class ItemsBean implements Serializable {

		/**
		 * Each item pairs a disCode string with an int status that reads 0 when unset; what each
		 * status value means is decided outside this class.
		 */
		private String disCode;
		private int status;

		public String getDisCode() {
			return disCode;
		}

		public void setDisCode(String disCode) {
			this.disCode = disCode;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
