/*
 * Holds seven commission amounts as strings: total, available, unpaid, paid, finished, unaudited
 * and invalid. Nothing here checks that the parts add up to the total, and any arithmetic needs
 * parsing by the caller, who must also handle null for amounts never set.
 */
package com.quaratia.gwst.app.bean;

public class CommisionBean {

	private String totalCommision;
	private String availableCommision;
	private String unPayCommision;
	private String payCommision;
	private String finishCommision;
	private String unAuditCommision;
	private String invalidCommision;

	public String getTotalCommision() {
		return totalCommision;
	}

	public void setTotalCommision(String totalCommision) {
		this.totalCommision = totalCommision;
	}

	public String getAvailableCommision() {
		return availableCommision;
	}

	public void setAvailableCommision(String availableCommision) {
		this.availableCommision = availableCommision;
	}

	public String getUnPayCommision() {
		return unPayCommision;
	}

	public void setUnPayCommision(String unPayCommision) {
		this.unPayCommision = unPayCommision;
	}

	public String getPayCommision() {
		return payCommision;
	}

	public void setPayCommision(String payCommision) {
		this.payCommision = payCommision;
	}

	public String getFinishCommision() {
		return finishCommision;
	}

	public void setFinishCommision(String finishCommision) {
		this.finishCommision = finishCommision;
	}

	public String getUnAuditCommision() {
		return unAuditCommision;
	}

	public void setUnAuditCommision(String unAuditCommision) {
		this.unAuditCommision = unAuditCommision;
	}

	public String getInvalidCommision() {
		return invalidCommision;
	}

	public void setInvalidCommision(String invalidCommision) {
		this.invalidCommision = invalidCommision;
	}
}
