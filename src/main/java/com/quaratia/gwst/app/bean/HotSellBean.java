/*
 * Holder for one hot-selling item: an int pid and strings for title, image, price and sale count.
 */
package com.quaratia.gwst.app.bean;

public class HotSellBean {

	private int pid;
	private String title;
	private String img;
	private String price;
	/**
	 * The accessor names keep the underscore of the field, as getSale_num and setSale_num.
	 */
	private String sale_num;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSale_num() {
		return sale_num;
	}

	public void setSale_num(String sale_num) {
		this.sale_num = sale_num;
	}
}
