/*
 * Holds one detail entry that AmountListAdapter shows: a title, an amount and a creation date. oid
 * and type have getters but no setters, so within Java they can be filled only through reflection.
 */
package com.quaratia.gwst.app.order.bean;

public class PointBean {

	private String title;
	private String num;
	private String createDate;
	private String oid;
	private String type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getOid() {
		return oid;
	}

	public String getType() {
		return type;
	}
}
