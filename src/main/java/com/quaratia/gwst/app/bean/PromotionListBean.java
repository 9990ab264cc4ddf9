/*
 * Holds a promotionId, title, time and date, all strings, with accessors only.
 */
package com.quaratia.gwst.app.bean;

public class PromotionListBean {

	/**
	 * promotionId is a String, unlike int ids such as sid in PromotionListSellBean.
	 */
	private String promotionId;
	private String title;
	private String time;
	private String date;

	public String getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
