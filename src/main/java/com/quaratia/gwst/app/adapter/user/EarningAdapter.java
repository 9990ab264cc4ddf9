/*
 * Two-page pager for the earnings screen, where the pager asks this adapter for a fragment by page
 * index and it answers with one of two fixed fragment types.
 */
package com.quaratia.gwst.app.adapter.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quaratia.gwst.app.fragment.user.EarningChildEarFragment;
import com.quaratia.gwst.app.fragment.user.EarningInfoFragment;

/**
 * 收益页面的两页: 收益、明细
 */
public class EarningAdapter extends FragmentPagerAdapter {

	public EarningAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Builds a fresh fragment on each call; FragmentPagerAdapter only calls this when its
	 * FragmentManager holds no fragment yet for that page.
	 */
	@Override
	public Fragment getItem(int position) {
		// Page 0 gets EarningChildEarFragment and every other index falls through to
		// EarningInfoFragment.
		if (position == 0) {
			return new EarningChildEarFragment();
		}
		return new EarningInfoFragment();
	}

	@Override
	public int getCount() {
		return 2;
	}
}
