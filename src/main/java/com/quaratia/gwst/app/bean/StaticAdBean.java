/*
 * A plain holder pairing an int type, 0 when unset, with img and link strings; the code that reads
 * type decides how it selects behavior.
 */
package com.quaratia.gwst.app.bean;

public class StaticAdBean {

	private int type;
	private String img;
	private String link;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
