/*
 * Wraps a single score product record in obj, a plain holder with no logic; getters return exactly
 * what the setters stored, null for unset strings and 0 for buyNum.
 */
package com.quaratia.gwst.app.bean;

public class ScoreProductDetailBean {

	private ScoreProductObjBean obj;

	public ScoreProductObjBean getObj() {
		return obj;
	}

	public void setObj(ScoreProductObjBean obj) {
		this.obj = obj;
	}

	public static class ScoreProductObjBean {

		/**
		 * pid is a String here, while PromotionSellerDetailBean.PlistItemBean uses an int pid, so
		 * sharing ids between them needs conversion.
		 */
		private String pid;
		private String title;
		private String img;
		private String content;
		private String price;
		private String saleNum;
		/**
		 * evalStar is a String here but a float in PromotionSellerDetailBean.ObjItemBean.
		 */
		private String evalStar;
		/**
		 * buyNum is the only int field; unlike the strings beside it, it cannot be null and
		 * defaults to 0.
		 */
		private int buyNum;

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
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

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getSaleNum() {
			return saleNum;
		}

		public void setSaleNum(String saleNum) {
			this.saleNum = saleNum;
		}

		public String getEvalStar() {
			return evalStar;
		}

		public void setEvalStar(String evalStar) {
			this.evalStar = evalStar;
		}

		public int getBuyNum() {
			return buyNum;
		}

		public void setBuyNum(int buyNum) {
			this.buyNum = buyNum;
		}
	}
}
