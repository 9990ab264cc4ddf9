/*
 * Pager adapter whose pages are exactly the fragments in the array passed to the constructor, in
 * array order.
 */
package com.quaratia.gwst.app.adapter.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 提现类页面的ViewPager, 页面就是传入的Fragment数组
 */
public class MyCommissionAdapter extends FragmentPagerAdapter {

	/**
	 * Kept by reference, so the page count and contents follow that same array; a null array fails
	 * in getCount.
	 */
	private Fragment[] mFragment;

	public MyCommissionAdapter(Fragment[] mFragment, FragmentManager fm) {
		super(fm);
		this.mFragment = mFragment;
	}

	/**
	 * A position outside 0..length-1 throws ArrayIndexOutOfBoundsException rather than returning
	 * null.
	 */
	@Override
	public Fragment getItem(int position) {
		return mFragment[position];
	}

	@Override
	public int getCount() {
		return mFragment.length;
	}
}
