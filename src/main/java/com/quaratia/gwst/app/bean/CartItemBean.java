/*
 * Holder for one cart row with an int id and num, and string img, title, price and sid.
 */
package com.quaratia.gwst.app.bean;

public class CartItemBean {

	private int id;
	private String img;
	private String title;
	private String price;
	/**
	 * Quantity as an int, with no lower bound enforced here; it reads 0 if never set.
	 */
	private int num;
	/**
	 * A string here, while AdBean keeps sid as an int, so comparing them needs a conversion.
	 */
	private String sid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
