/*
 * Models a three-level place tree. A CityBean holds a list of TwoBean, and each TwoBean holds a
 * list of CityBaseBean leaves. Every level carries its own cid and title. The lists stay null
 * until set, so readers must check for null before iterating.
 */
package com.quaratia.gwst.app.order.bean;

import java.util.List;

public class CityBean {

	private String cid;
	private String title;
	private List<TwoBean> list;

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

	public List<TwoBean> getList() {
		return list;
	}

	public void setList(List<TwoBean> list) {
		this.list = list;
	}

	/**
	 * The middle level of the tree; its list holds the leaf entries.
	 */
	public static class TwoBean {

		private String cid;
		private String title;
		private List<CityBaseBean> list;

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

		public List<CityBaseBean> getList() {
			return list;
		}

		public void setList(List<CityBaseBean> list) {
			this.list = list;
		}
	}
}
