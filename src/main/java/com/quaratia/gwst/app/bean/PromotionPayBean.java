/*
 * Holds obj, a PromotionPayObjBean with a flag and a link, and items, a list of
 * PromotionPayItemBean title and content pairs. Both parts start null and are stored by reference,
 * and there is no logic.
 */
package com.quaratia.gwst.app.bean;

import java.util.List;

public class PromotionPayBean {

	private PromotionPayObjBean obj;
	private List<PromotionPayItemBean> items;

	public PromotionPayObjBean getObj() {
		return obj;
	}

	public void setObj(PromotionPayObjBean obj) {
		this.obj = obj;
	}

	public List<PromotionPayItemBean> getItems() {
		return items;
	}

	public void setItems(List<PromotionPayItemBean> items) {
		this.items = items;
	}

	public static class PromotionPayObjBean {

		/**
		 * flag is text, so any check on it compares strings.
		 */
		private String flag;
		private String link;

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}
	}

	/**
	 * Static, so entries can be built without a PromotionPayBean instance.
	 */
	public static class PromotionPayItemBean {

		private String title;
		private String content;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
