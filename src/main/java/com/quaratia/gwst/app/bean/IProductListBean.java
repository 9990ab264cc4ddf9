/*
 * Holds one listing record: header fields sid, sname, remarks, average, longAlt and evalStar, plus
 * plist, a list of PlistItemBean rows nested under it. There is no logic. Each setter stores its
 * argument and each getter returns it, so a reader takes the header fields and then walks plist.
 */
package com.quaratia.gwst.app.bean;

import java.util.List;

public class IProductListBean {

	private int sid;
	private String sname;
	private String remarks;
	private String average;
	private String longAlt;
	/**
	 * A primitive float, so it reads 0.0f until set and can never be null, unlike the String
	 * fields beside it.
	 */
	private float evalStar;
	/**
	 * Null until setPlist runs, so code that iterates it must check for null first.
	 */
	private List<PlistItemBean> plist;

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getAverage() {
		return average;
	}

	public void setAverage(String average) {
		this.average = average;
	}

	public String getLongAlt() {
		return longAlt;
	}

	public void setLongAlt(String longAlt) {
		this.longAlt = longAlt;
	}

	public float getEvalStar() {
		return evalStar;
	}

	public void setEvalStar(float evalStar) {
		this.evalStar = evalStar;
	}

	public List<PlistItemBean> getPlist() {
		return plist;
	}

	/**
	 * Stores the caller's list reference rather than a copy, so later changes to that list show
	 * through getPlist.
	 */
	public void setPlist(List<PlistItemBean> plist) {
		this.plist = plist;
	}

	/**
	 * ISellerDetailBean declares a separate type with this name and the same fields; the two are
	 * not interchangeable.
	 */
	public static class PlistItemBean {

		private int pid;
		private String title;
		private String img;
		private String content;
		/**
		 * Prices and salesNum are text, so any sum or sort must parse them first.
		 */
		private String price;
		private String oldPrice;
		private String salesNum;

		public int getPid() {
			return pid;
		}

		public void setPid(int pid) {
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

		public String getOldPrice() {
			return oldPrice;
		}

		public void setOldPrice(String oldPrice) {
			this.oldPrice = oldPrice;
		}

		public String getSalesNum() {
			return salesNum;
		}

		public void setSalesNum(String salesNum) {
			this.salesNum = salesNum;
		}
	}
}
