/*
 * Holds an order header in obj and a line list in plist, as plain fields with no checks or derived
 * values. Every field of both nested classes is a String, including totalPrice, num and price, so
 * nothing here ties totalPrice to the sum of the lines; any such check must parse the strings
 * first.
 */
package com.quaratia.gwst.app.bean;

import java.util.List;

public class ScoreSubmitCartBean {

	private ScoreSubmitCartObjBean obj;
	private List<ProductListBean> plist;

	public ScoreSubmitCartObjBean getObj() {
		return obj;
	}

	public void setObj(ScoreSubmitCartObjBean obj) {
		this.obj = obj;
	}

	public List<ProductListBean> getPlist() {
		return plist;
	}

	public void setPlist(List<ProductListBean> plist) {
		this.plist = plist;
	}

	public static class ScoreSubmitCartObjBean {

		/**
		 * aid sits beside userName, cellPhone and address, but each may be null on its own, since
		 * nothing sets them as a group.
		 */
		private String aid;
		private String userName;
		private String cellPhone;
		private String address;
		private String totalPrice;
		/**
		 * mypoints is a String, like totalPrice, so comparing the two needs both parsed: as text,
		 * "120" sorts before "80".
		 */
		private String mypoints;

		public String getAid() {
			return aid;
		}

		public void setAid(String aid) {
			this.aid = aid;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getCellPhone() {
			return cellPhone;
		}

		public void setCellPhone(String cellPhone) {
			this.cellPhone = cellPhone;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}

		public String getMypoints() {
			return mypoints;
		}

		public void setMypoints(String mypoints) {
			this.mypoints = mypoints;
		}
	}

	/**
	 * One line of plist; num and price are strings, so a line total such as 2 × 15 = 30 must be
	 * computed after parsing.
	 */
	public static class ProductListBean {

		private String title;
		private String num;
		private String price;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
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
	}
}
