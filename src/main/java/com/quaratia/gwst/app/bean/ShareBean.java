/*
 * A plain holder for three strings, content, link and logo, with no logic; each getter returns
 * exactly what was set, or null.
 */
package com.quaratia.gwst.app.bean;

public class ShareBean {

	private String content;
	private String link;
	private String logo;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
