/*
 * Two-tab shop earnings screen: a ViewPager driven by EarningAdapter, two tab buttons, and an
 * indicator bar half the screen wide. A swipe animates the bar through AnimationUtil, starting
 * from the field index. A tap animates it through the local startIndicatorAnim, starting from
 * preBtnIndex, and then moves the pager. Both fields track the current page, and the nav back
 * button closes the screen.
 */
package com.quaratia.gwst.app.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.adapter.user.EarningAdapter;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.util.ScreenUtil;

public class EarningActivity extends FragmentActivity {
	
	/**
	 * Last position seen by the page listener, used as the start point of swipe animations; tab
	 * taps never write it.
	 */
	private int index; 
	
	private Context mContext;
	
	private View Indicator;
	
	/**
	 * Currently selected tab. A tap updates it before moving the pager, which changes how
	 * onPageSelected then behaves.
	 */
	private int preBtnIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_earning);
		mContext = EarningActivity.this;
		initView();
		initDatas();
	}
	
	protected void initView() {
		
		final View[] btns = new View[2];
		btns[0] = findViewById(R.id.earn_Btn);
		btns[1] = findViewById(R.id.detail_Btn);
		
		final ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new EarningAdapter(getSupportFragmentManager()));
		
		Indicator = findViewById(R.id.Indicator);
		ViewGroup.LayoutParams indicatorLp = Indicator
				.getLayoutParams();
		// Half the screen because there are exactly two tabs, matching the divisor in
		// startIndicatorAnim.
		indicatorLp.width = ScreenUtil.getScreenWidth(mContext) / 2;
		Indicator.setLayoutParams(indicatorLp);
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int position) {
					AnimationUtil.startIndicatorAnim(index, position, btns.length,
							mContext, Indicator);
					index = position;
					// After a tap, preBtnIndex already equals position, so the selection is not
					// changed a second time; only a swipe changes it here.
					if (position != preBtnIndex) {
						btns[preBtnIndex].setSelected(false);
						btns[position].setSelected(true);
						preBtnIndex = position;
					}
				}
			});
		//返回
		View back = findViewById(R.id.nav_left);
		TextView Title = (TextView) findViewById(R.id.Nav_Title);
		Title.setText("店铺收益");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		for (int i = 0; i < btns.length; i++) {
			// This local index shadows the field of the same name; each listener keeps its own tab
			// position.
			final int index = i;
			btns[i].setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if (index != preBtnIndex) {
						btns[preBtnIndex].setSelected(false);
						btns[index].setSelected(true);
						startIndicatorAnim(preBtnIndex, index);
						// Set before setCurrentItem so the resulting onPageSelected sees no change
						// of tab.
						preBtnIndex = index;
						pager.setCurrentItem(index);
					}
				}
			});
		}
	}
	
	/**
	 * Uses the same absolute slot offsets as the commission screen: a move from tab 0 to tab 1 at
	 * 540 px per tab translates x from 0 to 540 in 100 ms.
	 */
	private void startIndicatorAnim(int fromPostion, int toPosition){
		int width = ScreenUtil.getScreenWidth(this) / 2;
		
		int duration = 100;
		duration *= Math.abs(fromPostion - toPosition); 
		
		TranslateAnimation indicatorAnim = new TranslateAnimation(
				width*fromPostion , width* toPosition, 0, 0);  
		indicatorAnim.setDuration(duration);  
		indicatorAnim.setFillAfter(true);  //保持移动完图标的位置
		Indicator.startAnimation(indicatorAnim); 
	}

	protected void initDatas() {
	}
}
