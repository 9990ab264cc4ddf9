/*
 * Hosts the withdraw screen: a title bar, two tab buttons over a ViewPager, and a half-screen-wide
 * indicator that slides under the selected tab. onCreate reads the type extra while setting up the
 * title bar, then wires the tab buttons and sizes the indicator. Last, it builds the pager, whose
 * first page is a WithdrawFragment given that type. Tab clicks and page swipes share preBtnIndex,
 * which records the tab the indicator sits under and is the start slot for the next slide.
 */
package com.quaratia.gwst.app.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.adapter.user.MyCommissionAdapter;
import com.quaratia.gwst.app.fragment.user.WithdrawFragment;
import com.quaratia.gwst.app.fragment.user.WithdrawInfoFragment;
import com.quaratia.gwst.app.util.ScreenUtil;

/**
 * 提现页面
 */
public class MyWithdrawActivity extends FragmentActivity{

	public static final String KEY_TYPE = "KEY_TYPE";
	private Fragment[] mFragment;
	private int preBtnIndex;
	public ViewPager viewPager;
	private TextView[] btns;
	private Fragment WithdrawFrm;
	private Fragment WithdrawInfoFrm;
	private View indicatorView;
	private MyCommissionAdapter mAdapter;
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_withdraw);
		initNav("我要提现",true,false);
		initIndicatorBtns();
		initIndicatorView();
		initView();
	}

	/**
	 * Reads KEY_TYPE into type, using 0 when the extra is absent. onCreate calls this before
	 * initView, which copies type into the fragment's arguments under "type".
	 */
	protected void initNav(String title, boolean showLeft, boolean showRight){
		type = getIntent().getIntExtra(KEY_TYPE, 0);

		TextView titleTv = (TextView) findViewById(R.id.Nav_Title);

		titleTv.setText(title);
		// INVISIBLE hides a button but keeps its space in the layout.
		findViewById(R.id.nav_left).setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.nav_right).setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
		
		findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 finish();
			}
		});
	}

	protected void initView(){
		// The adapter gets a one-element fragment array, so the pager has a single page.
		mFragment = new Fragment[1];
		
		WithdrawFrm =  mFragment[0]  = new WithdrawFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		WithdrawFrm.setArguments(args);
		mAdapter = new MyCommissionAdapter(mFragment, getSupportFragmentManager());
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The old index is the slide's start, so it is used before being overwritten with
				// the new position.
				startIndicatorAnim(preBtnIndex, position);
				
				preBtnIndex = position;
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
	}

	protected void initDatas(){

	}

	private void initIndicatorBtns() {
		btns = new TextView[2];
		
		btns[0] = (TextView) findViewById(R.id.Btn_tab_1);
		btns[1] = (TextView) findViewById(R.id.Btn_tab_2);
		
		for (int i=0; i < btns.length; i++) {
			final int index = i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicking the tab that is already current does nothing.
					if (index == preBtnIndex) {
						return;
					}
					
					btns[preBtnIndex].setSelected(false);
					btns[index].setSelected(true);
					viewPager.setCurrentItem(index);
					
					// preBtnIndex is updated only after the slide starts, because
					// startIndicatorAnim needs the old slot as its origin.
					startIndicatorAnim(preBtnIndex, index);
					mAdapter.notifyDataSetChanged();
					preBtnIndex = index;
					if(index == 1){
						// the info fragment is never created here
						if (WithdrawInfoFrm != null) {
							((WithdrawInfoFragment)WithdrawInfoFrm).onResume();
						}
					}else{
						((WithdrawFragment)WithdrawFrm).onResume();
					}
				}
			});
		}
	}

	private void initIndicatorView() {
		// Two tabs share the screen width, so the indicator is half the width; on a 1080-pixel
		// screen that is 540.
		int indicatorWidth = ScreenUtil.getScreenWidth(this)/2;
		indicatorView = findViewById(R.id.indicator);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
		layoutParams.width = indicatorWidth;
		
		indicatorView.setLayoutParams(layoutParams);
	}
	
	/**
	 * Slides by half the screen width per tab, at 100 ms per tab moved. Going from 1 back to 0 on
	 * a 1080-pixel screen runs from x 540 to 0 in 100 ms, and fillAfter leaves the indicator
	 * there.
	 */
	private void startIndicatorAnim(int from, int to) {
		int originalX = ScreenUtil.getScreenWidth(this)/2*from;
		int toX = ScreenUtil.getScreenWidth(this)/2*to;
		
		long duration = Math.abs(from-to)*100;
		TranslateAnimation translateAnimation = new TranslateAnimation(originalX, toX, 0,0);
		translateAnimation.setDuration(duration);
		translateAnimation.setFillAfter(true);
		
		indicatorView.startAnimation(translateAnimation);
	}
}
