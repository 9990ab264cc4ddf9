/*
 * Holds a title, a logo and three counts, notPayNum, notConsumeNum and completeNum, all as
 * strings, and implements Serializable. Because the counts are strings, adding them up means
 * parsing each first: "2" + "3" as text gives "23", not 5.
 */
package com.quaratia.gwst.app.bean;

import java.io.Serializable;

public class ShopBean implements Serializable {

	private String title;
	private String logo;
	private String notPayNum;
	private String notConsumeNum;
	private String completeNum;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNotPayNum() {
		return notPayNum;
	}

	public void setNotPayNum(String notPayNum) {
		this.notPayNum = notPayNum;
	}

	public String getNotConsumeNum() {
		return notConsumeNum;
	}

	public void setNotConsumeNum(String notConsumeNum) {
		this.notConsumeNum = notConsumeNum;
	}

	public String getCompleteNum() {
		return completeNum;
	}

	public void setCompleteNum(String completeNum) {
		this.completeNum = completeNum;
	}
}
