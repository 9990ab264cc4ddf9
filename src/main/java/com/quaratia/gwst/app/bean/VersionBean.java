/*
 * Holds an int flag, 0 when unset, with link, content and msg strings; this class only stores
 * flag, and the code that reads it decides what each value means.
 */
package com.quaratia.gwst.app.bean;

public class VersionBean {

	private int flag;
	private String link;
	private String content;
	private String msg;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
