/*
 * Serializable holder of three strings, areaId, cid and title; CityBean groups lists of these
 * under a key.
 */
package com.quaratia.gwst.app.bean;

import java.io.Serializable;

public class AreaBean implements Serializable {

	private String areaId;
	private String cid;
	private String title;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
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
