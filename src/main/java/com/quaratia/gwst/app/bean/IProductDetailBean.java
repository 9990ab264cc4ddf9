/*
 * Serializable holder for a full product detail, with ids, texts, prices, shop contact data, a
 * rating, counts, two flags and a list of specs. Serializing it writes the imgs list and each
 * SpecsArrBean as well, so every element and the list object itself must be serializable, or Java
 * serialization throws NotSerializableException. With no serialVersionUID declared, changing the
 * fields changes the derived id.
 */
package com.quaratia.gwst.app.bean;

import java.io.Serializable;
import java.util.List;

public class IProductDetailBean implements Serializable {

	private int pid;
	private int sid;
	private String title;
	private String sname;
	private String img;
	/**
	 * Image list beside the single img string; either can be null independently.
	 */
	private List<String> imgs;
	/**
	 * Prices and salesNum are strings, so comparing price with oldPrice needs parsing.
	 */
	private String price;
	private String oldPrice;
	private String salesNum;
	private String content;
	private String link;
	private String imgLink;
	private String telePhone;
	private String address;
	/**
	 * Float rating reading 0.0 when never set; no range is enforced here.
	 */
	private float evalStar;
	/**
	 * Int status reading 0 when never set.
	 */
	private int status;
	/**
	 * Int count of the whole product, while each SpecsArrBean holds its own stock as a string;
	 * nothing here keeps them consistent.
	 */
	private int inventory;
	/**
	 * buyNumOrder and the two Str fields are separate strings, and setting one leaves the others
	 * unchanged.
	 */
	private String buyNumOrder;
	private String buyNumOrderStr;
	private String buyNumPersonStr;
	private String brand;
	private String spec;
	private String shelfLife;
	private String yajin;
	private String zuqi;
	private String yuqifei;
	/**
	 * ishot is a string while isColl is an int, so the two flags are tested differently.
	 */
	private String ishot;
	private int isColl;
	/**
	 * Kept apart from isColl; nothing here clears it when isColl changes.
	 */
	private String collectId;
	/**
	 * Null until set; callers check before iterating.
	 */
	private List<SpecsArrBean> specsArr;

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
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

	public String getImgLink() {
		return imgLink;
	}

	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public float getEvalStar() {
		return evalStar;
	}

	public void setEvalStar(float evalStar) {
		this.evalStar = evalStar;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}

	public String getBuyNumOrder() {
		return buyNumOrder;
	}

	public void setBuyNumOrder(String buyNumOrder) {
		this.buyNumOrder = buyNumOrder;
	}

	public String getBuyNumOrderStr() {
		return buyNumOrderStr;
	}

	public void setBuyNumOrderStr(String buyNumOrderStr) {
		this.buyNumOrderStr = buyNumOrderStr;
	}

	public String getBuyNumPersonStr() {
		return buyNumPersonStr;
	}

	public void setBuyNumPersonStr(String buyNumPersonStr) {
		this.buyNumPersonStr = buyNumPersonStr;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getShelfLife() {
		return shelfLife;
	}

	public void setShelfLife(String shelfLife) {
		this.shelfLife = shelfLife;
	}

	public String getYajin() {
		return yajin;
	}

	public void setYajin(String yajin) {
		this.yajin = yajin;
	}

	public String getZuqi() {
		return zuqi;
	}

	public void setZuqi(String zuqi) {
		this.zuqi = zuqi;
	}

	public String getYuqifei() {
		return yuqifei;
	}

	public void setYuqifei(String yuqifei) {
		this.yuqifei = yuqifei;
	}

	public String getIshot() {
		return ishot;
	}

	public void setIshot(String ishot) {
		this.ishot = ishot;
	}

	public int getIsColl() {
		return isColl;
	}

	public void setIsColl(int isColl) {
		this.isColl = isColl;
	}

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public List<SpecsArrBean> getSpecsArr() {
		return specsArr;
	}

	public void setSpecsArr(List<SpecsArrBean> specsArr) {
		this.specsArr = specsArr;
	}

	/**
	 * Must stay Serializable for the outer bean to serialize. specsId is an int while price and
	 * stock are strings that need parsing for arithmetic.
	 */
	public static class SpecsArrBean implements Serializable {

		private int specsId;
		private String name;
		private String price;
		private String stock;

		public int getSpecsId() {
			return specsId;
		}

		public void setSpecsId(int specsId) {
			this.specsId = specsId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getStock() {
			return stock;
		}

		public void setStock(String stock) {
			this.stock = stock;
		}
	}
}
