/*
 * A numeric wheel. The abstract wheel reads the count and row text from NumericWheelAdapter, and
 * each selection change goes to every added listener in the order they were added.
 */
package com.quaratia.gwst.app.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import com.quaratia.gwst.app.antistatic.spinnerwheel.AbstractWheel;
import com.quaratia.gwst.app.widget.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮，选中项变化时通知 OnWheelChangedListener(参数为下标)
 */
public class WheelView extends AbstractWheel {

	private NumericWheelAdapter mAdapter;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		mAdapter = adapter;
		// A new adapter starts at the first row.
		setCurrentItem(0);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		// A listener added twice is called twice.
		mChangingListeners.add(listener);
	}

	@Override
	protected int getItemsCount() {
		// No adapter means an empty wheel; getItemText, by contrast, needs an adapter set.
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	@Override
	protected String getItemText(int index) {
		return mAdapter.getItemText(index);
	}

	@Override
	protected void onItemSelected(int oldIndex, int newIndex) {
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, oldIndex, newIndex);
		}
	}
}
