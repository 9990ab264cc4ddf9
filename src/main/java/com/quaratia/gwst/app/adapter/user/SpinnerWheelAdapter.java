/*
 * Feeds a list of strings to a spinner wheel, one member_count_item view per entry, with the item
 * count taken from the list's size.
 */
package com.quaratia.gwst.app.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class SpinnerWheelAdapter extends AbstractWheelTextAdapter {
	private List<String> dataSource;
	
	public SpinnerWheelAdapter(Context c, List<String>list){
		super(c, R.layout.member_count_item, 0);
		this.dataSource = list;
		setItemTextResource(R.id.member_count_tv);
	}
	
	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// The text comes from dataSource and is set after super.getItem builds or reuses the view,
		// so this value is what the row finally shows.
		View view = super.getItem(index, cachedView, parent);
		TextView tv = (TextView) view.findViewById(R.id.member_count_tv);
		tv.setText(dataSource.get(index));
		return view;
	}
	
	@Override
	public int getItemsCount() {
		return dataSource.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return "";
	}

}
