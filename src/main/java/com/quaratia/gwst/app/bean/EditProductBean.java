/*
 * Holder for a product on the edit page. productId and tid are ints, and every other field is a
 * string.
 */
package com.quaratia.gwst.app.bean;

/**
 * 商品编辑页面(shop_editProduct)的商品; imgs、imgs2、specsIds、names、stocks 为逗号分隔
 */
public class EditProductBean {

	/**
	 * Reads 0 when never set.
	 */
	private int productId;
	private String title;
	/**
	 * Getters return the raw joined text: "a.jpg,b.jpg" splits on the comma into two entries, and
	 * splitting is the caller's job; null if never set.
	 */
	private String imgs;
	private String imgs2;
	/**
	 * Price and the three fields after it are text, so arithmetic needs parsing and a null check.
	 */
	private String price;
	private String yajin;
	private String zuqi;
	private String yuqifei;
	/**
	 * Numeric type id kept beside its display name typeName; nothing keeps the two in step.
	 */
	private int tid;
	private String typeName;
	private String scale;
	private String userfulTime;
	private String buyNumOrder;
	private String buyNumPerson;
	private String desc;
	/**
	 * Nothing here checks that specsIds, names and stocks hold the same number of entries.
	 */
	private String specsIds;
	private String names;
	private String stocks;

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getImgs2() {
		return imgs2;
	}

	public void setImgs2(String imgs2) {
		this.imgs2 = imgs2;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getUserfulTime() {
		return userfulTime;
	}

	public void setUserfulTime(String userfulTime) {
		this.userfulTime = userfulTime;
	}

	public String getBuyNumOrder() {
		return buyNumOrder;
	}

	public void setBuyNumOrder(String buyNumOrder) {
		this.buyNumOrder = buyNumOrder;
	}

	public String getBuyNumPerson() {
		return buyNumPerson;
	}

	public void setBuyNumPerson(String buyNumPerson) {
		this.buyNumPerson = buyNumPerson;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSpecsIds() {
		return specsIds;
	}

	public void setSpecsIds(String specsIds) {
		this.specsIds = specsIds;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public String getStocks() {
		return stocks;
	}

	public void setStocks(String stocks) {
		this.stocks = stocks;
	}
}
