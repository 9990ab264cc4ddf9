/*
 * Holder for a promotion being edited: a type, a discount percent, a full and a minus price, date
 * and time ranges, and an int isAllDay flag.
 */
package com.quaratia.gwst.app.bean;

public class EditPromotionBean {

	private String type;
	/**
	 * Kept as text; the caller decides how to parse it and checks its range.
	 */
	private String discountPercent;
	private String fullPrice;
	private String minusPrice;
	private String startDate;
	private String endDate;
	/**
	 * Int flag reading 0 when never set; the time fields are stored whatever its value.
	 */
	private int isAllDay;
	private String startTime;
	private String endTime;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDiscountPercent() {
		return discountPercent;
	}

	public void setDiscountPercent(String discountPercent) {
		this.discountPercent = discountPercent;
	}

	public String getFullPrice() {
		return fullPrice;
	}

	public void setFullPrice(String fullPrice) {
		this.fullPrice = fullPrice;
	}

	public String getMinusPrice() {
		return minusPrice;
	}

	public void setMinusPrice(String minusPrice) {
		this.minusPrice = minusPrice;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getIsAllDay() {
		return isAllDay;
	}

	public void setIsAllDay(int isAllDay) {
		this.isAllDay = isAllDay;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
