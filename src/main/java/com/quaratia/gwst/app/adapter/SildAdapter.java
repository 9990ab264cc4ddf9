/*
 * Pager adapter whose pages are the given views. instantiateItem attaches the view for a position
 * and returns it as its key, isViewFromObject matches by identity, and destroyItem detaches it
 * again.
 */
package com.quaratia.gwst.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页ViewPager的Adapter, 每页就是传入的View
 */
public class SildAdapter extends PagerAdapter {

	private List<View> mData;

	public SildAdapter(List<View> mData) {
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mData.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
