/*
 * A flat holder for one score product entry, with five string fields and no logic. It uses the
 * same pid, title, img, content and price names and types as
 * ScoreProductDetailBean.ScoreProductObjBean, so values copy across field by field without
 * conversion.
 */
package com.quaratia.gwst.app.bean;

public class ScoreProductListBean {

	private String pid;
	private String title;
	private String img;
	private String content;
	private String price;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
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
}
