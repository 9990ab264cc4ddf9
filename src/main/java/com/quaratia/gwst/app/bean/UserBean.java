/*
 * A Serializable holder of one user's account data as sixteen strings, with only getters and
 * setters and no validation or derived values. Every field is a String, including the isBinding
 * flags and zhimapoint, so they must be compared with equals rather than used as booleans or
 * numbers. With no explicit serialVersionUID, the default one is computed from the class
 * structure, so adding or removing a field changes it.
 */
package com.quaratia.gwst.app.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

	/**
	 * uid is a String, so matching it against an int id needs conversion.
	 */
	private String uid;
	private String u;
	private String loginName;
	/**
	 * Like every other non-transient field, this is written out by Java serialization together
	 * with the rest of the object.
	 */
	private String password;
	private String userName;
	private String logo;
	private String cellPhone;
	private String email;
	private String inviteCode;
	private String zhimapoint;
	private String realName;
	private String realID;
	private String url;
	/**
	 * The three isBinding fields are independent strings, and any may be null; calling a method on
	 * a null one throws NullPointerException, so compare with a literal on the left, as in
	 * literal.equals(getIsBindingQQ()).
	 */
	private String isBindingWechat;
	private String isBindingQQ;
	private String isBindingWeibo;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getZhimapoint() {
		return zhimapoint;
	}

	public void setZhimapoint(String zhimapoint) {
		this.zhimapoint = zhimapoint;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRealID() {
		return realID;
	}

	public void setRealID(String realID) {
		this.realID = realID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIsBindingWechat() {
		return isBindingWechat;
	}

	public void setIsBindingWechat(String isBindingWechat) {
		this.isBindingWechat = isBindingWechat;
	}

	public String getIsBindingQQ() {
		return isBindingQQ;
	}

	public void setIsBindingQQ(String isBindingQQ) {
		this.isBindingQQ = isBindingQQ;
	}

	public String getIsBindingWeibo() {
		return isBindingWeibo;
	}

	public void setIsBindingWeibo(String isBindingWeibo) {
		this.isBindingWeibo = isBindingWeibo;
	}
}
