/*
 * Serializable holder for one promotion entry: id, title and three amounts.
 */
package com.quaratia.gwst.app.bean;

import java.io.Serializable;

public class AvailablePromotionBean implements Serializable {

	private String promotionId;
	private String title;
	/**
	 * Amounts are stored as strings, so any arithmetic needs the caller to parse them and handle
	 * null or non-numeric text.
	 */
	private String minus;
	private String amount;
	private String totalPrice;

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

	public String getMinus() {
		return minus;
	}

	public void setMinus(String minus) {
		this.minus = minus;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
}
