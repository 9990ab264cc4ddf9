/*
 * Holds a total string and a list of SellerItemCommBean entries; both classes implement
 * Serializable, so the whole object serializes as one graph, provided the List set into items is
 * itself serializable. total is stored separately and is not derived from items.size(), so the two
 * can differ, e.g. a total of 40 with only 10 entries in the list.
 */
package com.quaratia.gwst.app.bean;

import java.io.Serializable;
import java.util.List;

public class SellerCommBean implements Serializable {

	private String total;
	private List<SellerItemCommBean> items;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<SellerItemCommBean> getItems() {
		return items;
	}

	public void setItems(List<SellerItemCommBean> items) {
		this.items = items;
	}

	public static class SellerItemCommBean implements Serializable {

		private String username;
		private String date;
		private String score;
		private String content;

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
