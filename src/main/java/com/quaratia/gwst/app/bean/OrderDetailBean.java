/*
 * Holds one order's detail as obj, a single OrderObjBean of order fields, and codeList, a list of
 * OrderCodeListBean entries that each pair a disCode with an int status. The outer class and both
 * nested classes implement Serializable. The nested ones must, because default serialization of
 * the outer object walks into obj and each list element and throws NotSerializableException on any
 * value whose class is not serializable. Nothing is computed or checked: each setter stores its
 * argument and each getter returns it.
 */
package com.quaratia.gwst.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so one is computed from the class shape. Any field change makes
 * previously serialized forms fail to deserialize with InvalidClassException.
 */
public class OrderDetailBean implements Serializable {

	private OrderObjBean obj;
	/**
	 * Holds whatever List the caller passes. Serialization succeeds only if that list's own class
	 * is serializable, as ArrayList is.
	 */
	private List<OrderCodeListBean> codeList;

	public OrderObjBean getObj() {
		return obj;
	}

	public void setObj(OrderObjBean obj) {
		this.obj = obj;
	}

	public List<OrderCodeListBean> getCodeList() {
		return codeList;
	}

	public void setCodeList(List<OrderCodeListBean> codeList) {
		this.codeList = codeList;
	}

	/**
	 * Static and Serializable, so it can be created and written without an outer instance.
	 */
	public static class OrderObjBean implements Serializable {

		/**
		 * oid is a String here, while OrderListBean holds its oid as an int, so moving values
		 * between them needs parsing.
		 */
		private String oid;
		/**
		 * pid is an int, so an unset value reads 0, not null.
		 */
		private int pid;
		private String title;
		private String content;
		private String img;
		private String price;
		private String oldPrice;
		/**
		 * price, oldPrice and totalPrice are text. No format or relation among them is checked
		 * here.
		 */
		private String totalPrice;
		private String num;
		private String specsName;
		/**
		 * status is an int and defaults to 0. Any meaning for each value is decided outside this
		 * class.
		 */
		private int status;
		private String orderNum;
		private String createDate;
		private String payType;
		private String userName;
		private String cellPhone;
		private String myOrderAddress;
		private String sname;
		private String address;
		private String telePhone;
		private String expressName;
		private String expressNum;
		private String shoptype;
		private String ishot;
		/**
		 * evalStar is a String here but a float in IProductListBean and ISellerDetailBean, so
		 * copying between them requires parsing.
		 */
		private String evalStar;
		private String commentNum;
		/**
		 * The yajin and yuqi fields, flags included, are all strings. Any test on them compares
		 * text, not booleans or numbers.
		 */
		private String yajinflg;
		private String yajin;
		private String yajinover;
		private String yajinshenqingflg;
		private String yuqiflg;
		private String yuqifei;
		private String yuqiDay;
		private String sumyuqifei;
		private String yuqiTime;

		public String getOid() {
			return oid;
		}

		public void setOid(String oid) {
			this.oid = oid;
		}

		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getOldPrice() {
			return oldPrice;
		}

		public void setOldPrice(String oldPrice) {
			this.oldPrice = oldPrice;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getSpecsName() {
			return specsName;
		}

		public void setSpecsName(String specsName) {
			this.specsName = specsName;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public String getPayType() {
			return payType;
		}

		public void setPayType(String payType) {
			this.payType = payType;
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

		public String getMyOrderAddress() {
			return myOrderAddress;
		}

		public void setMyOrderAddress(String myOrderAddress) {
			this.myOrderAddress = myOrderAddress;
		}

		public String getSname() {
			return sname;
		}

		public void setSname(String sname) {
			this.sname = sname;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getTelePhone() {
			return telePhone;
		}

		public void setTelePhone(String telePhone) {
			this.telePhone = telePhone;
		}

		public String getExpressName() {
			return expressName;
		}

		public void setExpressName(String expressName) {
			this.expressName = expressName;
		}

		public String getExpressNum() {
			return expressNum;
		}

		public void setExpressNum(String expressNum) {
			this.expressNum = expressNum;
		}

		public String getShoptype() {
			return shoptype;
		}

		public void setShoptype(String shoptype) {
			this.shoptype = shoptype;
		}

		public String getIshot() {
			return ishot;
		}

		public void setIshot(String ishot) {
			this.ishot = ishot;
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

		public String getYajinflg() {
			return yajinflg;
		}

		public void setYajinflg(String yajinflg) {
			this.yajinflg = yajinflg;
		}

		public String getYajin() {
			return yajin;
		}

		public void setYajin(String yajin) {
			this.yajin = yajin;
		}

		public String getYajinover() {
			return yajinover;
		}

		public void setYajinover(String yajinover) {
			this.yajinover = yajinover;
		}

		public String getYajinshenqingflg() {
			return yajinshenqingflg;
		}

		public void setYajinshenqingflg(String yajinshenqingflg) {
			this.yajinshenqingflg = yajinshenqingflg;
		}

		public String getYuqiflg() {
			return yuqiflg;
		}

		public void setYuqiflg(String yuqiflg) {
			this.yuqiflg = yuqiflg;
		}

		public String getYuqifei() {
			return yuqifei;
		}

		public void setYuqifei(String yuqifei) {
			this.yuqifei = yuqifei;
		}

		public String getYuqiDay() {
			return yuqiDay;
		}

		public void setYuqiDay(String yuqiDay) {
			this.yuqiDay = yuqiDay;
		}

		public String getSumyuqifei() {
			return sumyuqifei;
		}

		public void setSumyuqifei(String sumyuqifei) {
			this.sumyuqifei = sumyuqifei;
		}

		public String getYuqiTime() {
			return yuqiTime;
		}

		public void setYuqiTime(String yuqiTime) {
			this.yuqiTime = yuqiTime;
		}
	}

	/**
	 * Serializable because its instances sit inside codeList and are written along with the outer
	 * object.
	 */
	public static class OrderCodeListBean implements Serializable {

		private String disCode;
		/**
		 * An int status, 0 until set.
		 */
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
