/*
 * Holder for one saved item: ids, image, title, content, two prices and a longAlt string.
 */
package com.quaratia.gwst.app.bean;

public class CollectBean {

	/**
	 * Has a getter but no setter in this class, so callers can read it but not assign it.
	 */
	private String id;
	private String pid;
	private String img;
	private String title;
	private String content;
	/**
	 * Both prices are strings, so comparing price with oldPrice means parsing first.
	 */
	private String price;
	private String oldPrice;
	private String longAlt;

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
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

	public String getLongAlt() {
		return longAlt;
	}

	public void setLongAlt(String longAlt) {
		this.longAlt = longAlt;
	}
}
