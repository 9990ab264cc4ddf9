/*
 * Groups a list of AreaBean under a string key; the list is null until set.
 */
package com.quaratia.gwst.app.bean;

import java.util.List;

public class CityBean {

	private String key;
	private List<AreaBean> list;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<AreaBean> getList() {
		return list;
	}

	public void setList(List<AreaBean> list) {
		this.list = list;
	}
}
