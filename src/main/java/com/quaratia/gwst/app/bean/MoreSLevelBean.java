/*
 * Holds a named group with an image and a list of ItemBean entries, each pairing an int tid with a
 * title.
 */
package com.quaratia.gwst.app.bean;

import java.util.List;

public class MoreSLevelBean {

	private String name;
	private String image;
	/**
	 * Null until setItems runs. The list is stored by reference.
	 */
	private List<ItemBean> items;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<ItemBean> getItems() {
		return items;
	}

	public void setItems(List<ItemBean> items) {
		this.items = items;
	}

	public static class ItemBean {

		/**
		 * An int, so an unset tid reads 0.
		 */
		private int tid;
		private String title;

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
	}
}
