/*
 * Holds one header record (int sid, sname, float evalStar, remarks, average, longAlt) and its
 * promotionlist of PromotionListItemBean entries, each with a title, useDate and buyNumStr. It has
 * the same header fields as IProductListBean but a different nested list type, so the two classes
 * cannot share a list.
 */
package com.quaratia.gwst.app.bean;

import java.util.List;

public class PromotionListSellBean {

	private int sid;
	private String sname;
	/**
	 * A float, so it reads 0.0f when unset.
	 */
	private float evalStar;
	private String remarks;
	private String average;
	private String longAlt;
	/**
	 * Null until setPromotionlist runs. The reference is stored as passed, not copied.
	 */
	private List<PromotionListItemBean> promotionlist;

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

	public float getEvalStar() {
		return evalStar;
	}

	public void setEvalStar(float evalStar) {
		this.evalStar = evalStar;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getAverage() {
		return average;
	}

	public void setAverage(String average) {
		this.average = average;
	}

	public String getLongAlt() {
		return longAlt;
	}

	public void setLongAlt(String longAlt) {
		this.longAlt = longAlt;
	}

	public List<PromotionListItemBean> getPromotionlist() {
		return promotionlist;
	}

	public void setPromotionlist(List<PromotionListItemBean> promotionlist) {
		this.promotionlist = promotionlist;
	}

	public static class PromotionListItemBean {

		private String title;
		private String useDate;
		/**
		 * buyNumStr is text, so a count needs parsing.
		 */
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
