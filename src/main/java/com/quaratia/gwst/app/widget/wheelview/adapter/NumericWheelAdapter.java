/*
 * Serves a run of consecutive integers to a wheel. getItemsCount is maxValue - minValue + 1, and
 * row index i reads minValue + i with label appended when one is set. For 1..12 there are 12 rows,
 * and index 0 reads 1 plus the label.
 */
package com.quaratia.gwst.app.widget.wheelview.adapter;

import android.content.Context;

/**
 * minValue 到 maxValue 的数字，可带单位
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;
	private String label;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		String text = String.valueOf(minValue + index);
		return label == null ? text : text + label;
	}
}
