/*
 * Holds one record with a template, an int type and the text fields sum, sname, lastSum and
 * validDate. Nothing is computed or checked.
 */
package com.quaratia.gwst.app.bean;

public class PrivilegeBean {

	private String template;
	/**
	 * type is the only int field, so it reads 0 when unset.
	 */
	private int type;
	private String sum;
	private String sname;
	/**
	 * sum and lastSum are both text, so any difference between them must be parsed first.
	 */
	private String lastSum;
	private String validDate;

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public String getLastSum() {
		return lastSum;
	}

	public void setLastSum(String lastSum) {
		this.lastSum = lastSum;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}
}
