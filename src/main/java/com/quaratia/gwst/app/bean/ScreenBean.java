/*
 * Describes one screening option with a parent name, an option name, an int optType and a list of
 * sub-options, each an OptItemsBean name and value pair. The fields are plain, so optItems may be
 * null or empty, and optType is 0 when unset.
 */
package com.quaratia.gwst.app.bean;

import java.util.List;

public class ScreenBean {

	private String parName;
	private String optName;
	/**
	 * optType is only stored here; the code that reads this bean interprets its values.
	 */
	private int optType;
	private List<OptItemsBean> optItems;

	public String getParName() {
		return parName;
	}

	public void setParName(String parName) {
		this.parName = parName;
	}

	public String getOptName() {
		return optName;
	}

	public void setOptName(String optName) {
		this.optName = optName;
	}

	public int getOptType() {
		return optType;
	}

	public void setOptType(int optType) {
		this.optType = optType;
	}

	public List<OptItemsBean> getOptItems() {
		return optItems;
	}

	public void setOptItems(List<OptItemsBean> optItems) {
		this.optItems = optItems;
	}

	public static class OptItemsBean {

		/**
		 * Name and value are separate strings, and nothing requires them to be unique within
		 * optItems.
		 */
		private String subOptName;
		private String subOptValue;

		public String getSubOptName() {
			return subOptName;
		}

		public void setSubOptName(String subOptName) {
			this.subOptName = subOptName;
		}

		public String getSubOptValue() {
			return subOptValue;
		}

		public void setSubOptValue(String subOptValue) {
			this.subOptValue = subOptValue;
		}
	}
}
