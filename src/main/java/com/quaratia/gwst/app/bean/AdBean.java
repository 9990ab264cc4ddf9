/*
 * Plain holder for an int type and sid, which read 0 when never set, and string link and img,
 * which read null.
 */
package com.quaratia.gwst.app.bean;

public class AdBean {

	private int type;
	private int sid;
	private String link;
	private String img;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
