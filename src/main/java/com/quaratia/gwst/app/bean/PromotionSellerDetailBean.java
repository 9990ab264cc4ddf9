/*
 * Groups one seller record with two lists, a product list and a promotion list, as a plain data
 * holder: the outer class only exposes the three parts, and the nested static classes carry the
 * fields. No method does more than read or write one field, so there is no validation, no copying
 * and no required order of calls. Unset object fields read back as null and unset int or float
 * fields as zero. The nested classes are static, so each can be created on its own without an
 * outer instance.
 */
package com.quaratia.gwst.app.bean;

import java.util.List;

public class PromotionSellerDetailBean {

	/**
	 * The single seller record is null until setObj is called, so callers must check it before
	 * reading its fields.
	 */
	private ObjItemBean obj;
	/**
	 * Products keep whatever order the list was given in; setPlist stores the reference itself, so
	 * later changes to that list show through getPlist.
	 */
	private List<PlistItemBean> plist;
	/**
	 * Promotion entries are held by reference like plist and may be null or empty.
	 */
	private List<PromotionListItemBean> promotionlist;

	public ObjItemBean getObj() {
		return obj;
	}

	public void setObj(ObjItemBean obj) {
		this.obj = obj;
	}

	public List<PlistItemBean> getPlist() {
		return plist;
	}

	public void setPlist(List<PlistItemBean> plist) {
		this.plist = plist;
	}

	public List<PromotionListItemBean> getPromotionlist() {
		return promotionlist;
	}

	public void setPromotionlist(List<PromotionListItemBean> promotionlist) {
		this.promotionlist = promotionlist;
	}

	/**
	 * Numeric-looking seller values such as average are kept as strings and shown as given, while
	 * sid and isColl are ints that read 0 when never set.
	 */
	public static class ObjItemBean {

		private int sid;
		private String sname;
		private String logo;
		private String average;
		private String address;
		/**
		 * This is a float, unlike the String evalStar in
		 * ScoreProductDetailBean.ScoreProductObjBean, so code that moves a rating between the two
		 * must convert it.
		 */
		private float evalStar;
		private String longAlt;
		private String telePhone;
		private String remarks;
		private String link;
		/**
		 * isColl is an int kept apart from collectId, a String; nothing here keeps the two
		 * consistent, so whoever sets one must update the other as needed.
		 */
		private int isColl;
		private String collectId;

		public int getSid() {
			return sid;
		}

		public void setSid(int sid) {
			this.sid = sid;
		}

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

		public float getEvalStar() {
			return evalStar;
		}

		public void setEvalStar(float evalStar) {
			this.evalStar = evalStar;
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

		public String getRemarks() {
			return remarks;
		}

		public void setRemarks(String remarks) {
			this.remarks = remarks;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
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
	 * One product row: pid is an int, while price, oldPrice and salesNum are strings that must be
	 * parsed before any arithmetic or comparison, e.g. the text "9" sorts after "10".
	 */
	public static class PlistItemBean {

		private int pid;
		private String img;
		private String title;
		private String content;
		private String price;
		private String oldPrice;
		private String salesNum;

		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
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

	/**
	 * A promotion row made only of strings, including useDate and buyNumStr, so all formatting is
	 * left to whatever fills it.
	 */
	public static class PromotionListItemBean {

		private String title;
		private String useDate;
		private String buyNumStr;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUseDate() {
			return useDate;
		}

		public void setUseDate(String useDate) {
			this.useDate = useDate;
		}

		public String getBuyNumStr() {
			return buyNumStr;
		}

		public void setBuyNumStr(String buyNumStr) {
			this.buyNumStr = buyNumStr;
		}
	}
}
