/*
 * Holds bindId, bankName and bindAccount. Unlike BindListBean it has no bindName and is not
 * Serializable, so it can't go through Java serialization.
 */
package com.quaratia.gwst.app.bean;

public class BindBankBean {

	private String bindId;
	private String bankName;
	private String bindAccount;

	public String getBindId() {
		return bindId;
	}

	public void setBindId(String bindId) {
		this.bindId = bindId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBindAccount() {
		return bindAccount;
	}

	public void setBindAccount(String bindAccount) {
		this.bindAccount = bindAccount;
	}
}
