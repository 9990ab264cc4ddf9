/*
 * Serializable holder for one address entry: id, contact name, phone, address text, two int flags
 * and three region id strings. With no serialVersionUID declared, Java serialization derives the
 * id from the class shape, so adding or removing fields changes it.
 */
package com.quaratia.gwst.app.bean;

import java.io.Serializable;

public class AddrBean implements Serializable {

	private String aid;
	private String name;
	private String phone;
	private String address;
	/**
	 * Int that reads 0 when never set, so 0 can't be told apart from a missing value.
	 */
	private int gender;
	/**
	 * Int like gender; its meaning of 0 or 1 is left to the code that sets it.
	 */
	private int isDef;
	/**
	 * Region ids kept as strings, matching the string areaId and cid in AreaBean.
	 */
	private String provinceId;
	private String cityId;
	private String areaId;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getIsDef() {
		return isDef;
	}

	public void setIsDef(int isDef) {
		this.isDef = isDef;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
}
