/*
 * Base for wheel item adapters. Subclasses give the count and the text, and getItem builds or
 * reuses a view and puts that text into it. Two resource ids decide which layout is inflated and
 * which view in it gets the text.
 */
package com.quaratia.gwst.app.antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮条目适配器：条目视图由布局 itemResource 生成(0 时为一个 TextView)，文字写入 itemTextResource。
 */
public abstract class AbstractWheelTextAdapter {

	private Context context;
	private int itemResourceId;
	private int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	/**
	 * Affects only later getItem calls; views already returned keep the text set earlier.
	 */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * Out-of-range indexes return null. Otherwise a passed convertView is reused and only its text
	 * is replaced.
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			// Inflates against the parent for layout params but without attaching, so the caller
			// adds the view itself; with id 0 a bare TextView is created.
			view = itemResourceId != 0 ? LayoutInflater.from(context).inflate(itemResourceId, parent, false)
					: new TextView(context);
		}
		// With text id 0 the item view itself takes the text. If the id isn't found, or the view
		// isn't a TextView, no text is set and the view is still returned.
		View text = itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : view;
		if (text instanceof TextView) {
			((TextView) text).setText(getItemText(index));
		}
		return view;
	}
}
