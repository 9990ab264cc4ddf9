/*
 * Serializable holder for one bound account: id, bank name, bind name and account, all strings.
 */
package com.quaratia.gwst.app.bean;

import java.io.Serializable;

public class BindListBean implements Serializable {

	private String bindId;
	private String bankName;
	/**
	 * The only field that BindBankBean lacks.
	 */
	private String bindName;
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

	public String getBindName() {
		return bindName;
	}

	public void setBindName(String bindName) {
		this.bindName = bindName;
	}

	public String getBindAccount() {
		return bindAccount;
	}

	public void setBindAccount(String bindAccount) {
		this.bindAccount = bindAccount;
	}
}
