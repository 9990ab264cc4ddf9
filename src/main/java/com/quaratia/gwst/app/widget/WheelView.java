/*
 * A wheel of CityBaseBean entries. The abstract wheel asks for the count and for each row's title,
 * and when it reports a new selection the listener gets that index with the bean's title and cid.
 */
package com.quaratia.gwst.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quaratia.gwst.app.antistatic.spinnerwheel.AbstractWheel;
import com.quaratia.gwst.app.order.bean.CityBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市滚轮：显示 CityBaseBean 的名称，停在新的一项时回调 SelectListener
 */
public class WheelView extends AbstractWheel {

	private List<CityBaseBean> mItems = new ArrayList<CityBaseBean>();
	private SelectListener mSelectListener;

	public interface SelectListener {
		void onSelect(int index, String name, String id);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<CityBaseBean> items) {
		setWheelItemList(items);
	}

	/** 换一组数据并回到第一项，不回调 */
	public void setWheelItemList(List<CityBaseBean> items) {
		// The list is copied, so later changes to the caller's list do not reach the wheel; items
		// must be non-null.
		mItems = new ArrayList<CityBaseBean>(items);
		setCurrentItem(0);
	}

	public void setOnSelectListener(SelectListener listener) {
		mSelectListener = listener;
	}

	@Override
	protected int getItemsCount() {
		return mItems.size();
	}

	@Override
	protected String getItemText(int index) {
		return mItems.get(index).getTitle();
	}

	@Override
	protected void onItemSelected(int oldIndex, int newIndex) {
		if (mSelectListener != null) {
			// newIndex must lie inside mItems, and it is looked up only when a listener is set.
			CityBaseBean bean = mItems.get(newIndex);
			mSelectListener.onSelect(newIndex, bean.getTitle(), bean.getCid());
		}
	}
}
