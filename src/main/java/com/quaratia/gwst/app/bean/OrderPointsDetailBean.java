/*
 * Holds a detail record as obj, a single OrderPointsObjBean, plus items, a list of
 * OrderDetailItemsBean lines that each carry a title, num and price. All three classes implement
 * Serializable, so the whole graph can be written by default Java serialization. If either nested
 * class dropped it, writing the outer object would throw NotSerializableException once that field
 * is non-null. Values are stored and returned without checks.
 */
package com.quaratia.gwst.app.bean;

import java.io.Serializable;
import java.util.List;

public class OrderPointsDetailBean implements Serializable {

	private OrderPointsObjBean obj;
	/**
	 * Null until set and stored by reference. It must be a serializable List for the outer object
	 * to serialize.
	 */
	private List<OrderDetailItemsBean> items;

	public OrderPointsObjBean getObj() {
		return obj;
	}

	public void setObj(OrderPointsObjBean obj) {
		this.obj = obj;
	}

	public List<OrderDetailItemsBean> getItems() {
		return items;
	}

	public void setItems(List<OrderDetailItemsBean> items) {
		this.items = items;
	}

	public static class OrderPointsObjBean implements Serializable {

		private String oid;
		private String orderNum;
		/**
		 * status and isComment are ints, so both read 0 until set, and no range is enforced.
		 */
		private int status;
		private int isComment;
		private String createDate;
		private String userName;
		private String cellPhone;
		private String address;
		/**
		 * freight, totalPrice, payPoints, payPrice and mypoints are text. Nothing here relates
		 * them, so the caller must parse and compute any total.
		 */
		private String freight;
		private String totalPrice;
		/**
		 * payAlias is stored as given, and no set of allowed values is defined here.
		 */
		private String payAlias;
		private String payPoints;
		private String payPrice;
		private String mypoints;
		private String evalStar;
		private String commentNum;

		public String getOid() {
			return oid;
		}

		public void setOid(String oid) {
			this.oid = oid;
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

		public int getIsComment() {
			return isComment;
		}

		public void setIsComment(int isComment) {
			this.isComment = isComment;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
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

		public String getFreight() {
			return freight;
		}

		public void setFreight(String freight) {
			this.freight = freight;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}

		public String getPayAlias() {
			return payAlias;
		}

		public void setPayAlias(String payAlias) {
			this.payAlias = payAlias;
		}

		public String getPayPoints() {
			return payPoints;
		}

		public void setPayPoints(String payPoints) {
			this.payPoints = payPoints;
		}

		public String getPayPrice() {
			return payPrice;
		}

		public void setPayPrice(String payPrice) {
			this.payPrice = payPrice;
		}

		public String getMypoints() {
			return mypoints;
		}

		public void setMypoints(String mypoints) {
			this.mypoints = mypoints;
		}

		public String getEvalStar() {
			return evalStar;
		}

		public void setEvalStar(String evalStar) {
			this.evalStar = evalStar;
		}

		public String getCommentNum() {
			return commentNum;
		}

		public void setCommentNum(String commentNum) {
			this.commentNum = commentNum;
		}
	}

	/**
	 * Serializable because it sits inside items.
	 */
	public static class OrderDetailItemsBean implements Serializable {

		private String title;
		/**
		 * num and price are text, so a line amount needs both parsed first. For example, num "2"
		 * and price "3.50" give 7.00 only after conversion.
		 */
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
