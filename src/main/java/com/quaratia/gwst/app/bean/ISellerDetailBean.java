/*
 * Holds a detail record in two parts: obj, a single ObjItemBean of descriptive fields, and plist,
 * a list of PlistItemBean rows. Neither part is created here, so both stay null until their
 * setters run, and readers must check each one before use. The outer class only passes references
 * through. Nothing ties the object to its rows beyond both sitting in the same instance.
 */
package com.quaratia.gwst.app.bean;

import java.util.List;

public class ISellerDetailBean {

	private ObjItemBean obj;
	/**
	 * Stored by reference as passed. Mutating the caller's list after setPlist changes what
	 * getPlist returns.
	 */
	private List<PlistItemBean> plist;

	public ObjItemBean getObj() {
		return obj;
	}

	public void setObj(ObjItemBean obj) {
		this.obj = obj;
	}

	public List<PlistItemBean> getPlist() {
		return plist;
	}

	/**
	 * No copy is made, and null is accepted, so getPlist can return null.
	 */
	public void setPlist(List<PlistItemBean> plist) {
		this.plist = plist;
	}

	public static class ObjItemBean {

		private String sname;
		private String logo;
		private String average;
		private String address;
		private String longAlt;
		private String telePhone;
		private String link;
		private String remarks;
		/**
		 * Held as a float, so an unset value reads 0.0f.
		 */
		private float evalStar;
		/**
		 * Held as an int, so it reads 0 when never set. This class defines no meaning for any
		 * value.
		 */
		private int isColl;
		/**
		 * Kept as text, unlike the int identifiers such as pid in the rows below.
		 */
		private String collectId;

		public String getSname() {
			return sname;
		}

		public void setSname(String sname) {
			this.sname = sname;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getAverage() {
			return average;
		}

		public void setAverage(String average) {
			this.average = average;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getLongAlt() {
			return longAlt;
		}

		public void setLongAlt(String longAlt) {
			this.longAlt = longAlt;
		}

		public String getTelePhone() {
			return telePhone;
		}

		public void setTelePhone(String telePhone) {
			this.telePhone = telePhone;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getRemarks() {
			return remarks;
		}

		public void setRemarks(String remarks) {
			this.remarks = remarks;
		}

		public float getEvalStar() {
			return evalStar;
		}

		public void setEvalStar(float evalStar) {
			this.evalStar = evalStar;
		}

		public int getIsColl() {
			return isColl;
		}

		public void setIsColl(int isColl) {
			this.isColl = isColl;
		}

		public String getCollectId() {
			return collectId;
		}

		public void setCollectId(String collectId) {
			this.collectId = collectId;
		}
	}

	/**
	 * Has the same fields as IProductListBean.PlistItemBean but is a distinct type. Code that
	 * handles both must copy field by field.
	 */
	public static class PlistItemBean {

		private int pid;
		private String title;
		private String img;
		private String content;
		/**
		 * price, oldPrice and salesNum are strings, so numeric work needs parsing first.
		 */
		private String price;
		private String oldPrice;
		private String salesNum;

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

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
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

		public String getSalesNum() {
			return salesNum;
		}

		public void setSalesNum(String salesNum) {
			this.salesNum = salesNum;
		}
	}
}
