/*
 * Holds one product entry, with productId, title, imgUrl, price and saleCount as strings and
 * status as an int that defaults to 0. No method derives or checks anything, so callers interpret
 * the status values and string formats entirely. productId is a String, unlike the int pid in
 * PromotionSellerDetailBean.PlistItemBean.
 */
package com.quaratia.gwst.app.bean;

public class StoreProductBean {

	private String productId;
	private String title;
	private String imgUrl;
	private String price;
	private String saleCount;
	private int status;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSaleCount() {
		return saleCount;
	}

	public void setSaleCount(String saleCount) {
		this.saleCount = saleCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
