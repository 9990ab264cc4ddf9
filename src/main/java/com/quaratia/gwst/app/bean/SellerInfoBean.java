/*
 * Holds one seller's data as eighteen strings: contact details, a company name and address,
 * province, city and area each as an id and name pair, an idNo, a tid and tname pair, and four
 * image fields. It implements Serializable with no explicit serialVersionUID, so the default one
 * is computed from the class structure, and adding or removing a field changes it.
 */
package com.quaratia.gwst.app.bean;

import java.io.Serializable;

public class SellerInfoBean implements Serializable {

	private String userName;
	private String phone;
	/**
	 * The accessors follow the field spelling adress, so renaming the field also means renaming
	 * getAdress and setAdress, and likewise for companyAdress.
	 */
	private String adress;
	private String companyName;
	private String companyAdress;
	/**
	 * Each region level keeps its id and its name in separate fields that nothing keeps in step,
	 * so setting provinceId without provinceName leaves the name from an earlier set call.
	 */
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String areaId;
	private String areaName;
	private String idNo;
	/**
	 * tid and tname form another id and name pair under the same rule: update both together.
	 */
	private String tid;
	private String tname;
	/**
	 * The four image fields are plain strings; this class does not check what they hold or whether
	 * they remain null.
	 */
	private String idFrontImg;
	private String idBackImg;
	private String licenceImg;
	private String warrantImg;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyAdress() {
		return companyAdress;
	}

	public void setCompanyAdress(String companyAdress) {
		this.companyAdress = companyAdress;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getIdFrontImg() {
		return idFrontImg;
	}

	public void setIdFrontImg(String idFrontImg) {
		this.idFrontImg = idFrontImg;
	}

	public String getIdBackImg() {
		return idBackImg;
	}

	public void setIdBackImg(String idBackImg) {
		this.idBackImg = idBackImg;
	}

	public String getLicenceImg() {
		return licenceImg;
	}

	public void setLicenceImg(String licenceImg) {
		this.licenceImg = licenceImg;
	}

	public String getWarrantImg() {
		return warrantImg;
	}

	public void setWarrantImg(String warrantImg) {
		this.warrantImg = warrantImg;
	}
}
