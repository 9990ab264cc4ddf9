/*
 * Holds one spec entry: an int specsId that defaults to 0, and name, price and stock as strings,
 * so a check such as stock above zero means parsing stock first.
 */
package com.quaratia.gwst.app.bean;

public class SpecBean {

	private int specsId;
	private String name;
	private String price;
	private String stock;

	public int getSpecsId() {
		return specsId;
	}

	public void setSpecsId(int specsId) {
		this.specsId = specsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}
}
