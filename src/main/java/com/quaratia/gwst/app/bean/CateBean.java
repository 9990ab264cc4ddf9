/*
 * Holder for one category: int tid, title, img and an int isShow flag that reads 0 when never set.
 */
package com.quaratia.gwst.app.bean;

public class CateBean {

	private int tid;
	private String title;
	private String img;
	private int isShow;

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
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

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}
}
