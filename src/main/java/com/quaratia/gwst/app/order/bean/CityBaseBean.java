/*
 * Holds one leaf of the city tree: a cid and a display title, settable through the empty
 * constructor with setters, or through the two-argument constructor.
 */
package com.quaratia.gwst.app.order.bean;

public class CityBaseBean {

	private String cid;
	private String title;

	public CityBaseBean() {
	}

	public CityBaseBean(String cid, String title) {
		this.cid = cid;
		this.title = title;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
