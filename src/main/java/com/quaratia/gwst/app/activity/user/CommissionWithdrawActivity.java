/*
 * Two-tab screen: a ViewPager holds two fragments, and two tab TextViews plus a sliding indicator
 * bar are kept in step with it. The call order in onCreate matters. initIndicatorBtns must fill
 * btns before initIndicatorView divides the screen width by its length, and before page callbacks
 * index into it. preBtnIndex is shared by tab taps and page swipes; it records which tab is
 * selected and where the indicator animation starts.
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
import com.quaratia.gwst.app.fragment.user.CommissionInfoFragment;
import com.quaratia.gwst.app.fragment.user.MyCommissionFragment;
import com.quaratia.gwst.app.util.ScreenUtil;

public class CommissionWithdrawActivity extends FragmentActivity {
	
	private Fragment[] mFragment;
	
	private MyCommissionAdapter mAdapter;
	
	private ViewPager viewPager;
	
	private TextView[] btns;
	
	private View indicatorView;
	
	private int preBtnIndex;
	
	private Fragment myCommissionFrm;
	private Fragment commissionInfoFrm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_commission);
        initNav("事业积分提现", true, false);
        initIndicatorBtns();
        initIndicatorView();
		initView();
	}
	
	/**
	 * The left nav view closes the screen. INVISIBLE rather than GONE keeps a hidden button's
	 * space, so the title stays in place.
	 */
	protected void initNav(String str, boolean showLeft, boolean showRight){
		TextView stitle = (TextView) findViewById(R.id.Nav_Title);
		stitle.setText(str);
		
		View left = findViewById(R.id.nav_left);
		left.setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
		View right = findViewById(R.id.nav_right);
		right.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
		
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	protected void initView() {
		
		// Array order sets page order, and it must match the btns order: page 0 goes with
		// Btn_tab_1 and page 1 with Btn_tab_2.
		mFragment = new Fragment[2];
		myCommissionFrm = new MyCommissionFragment();
		commissionInfoFrm = new CommissionInfoFragment();
		
		mFragment[0] = myCommissionFrm;
		mFragment[1] = commissionInfoFrm;
		
		mAdapter = new MyCommissionAdapter(mFragment, getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(mAdapter);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The page position doubles as the tab index, which is valid because there are
				// exactly two of each.
				btns[preBtnIndex].setSelected(false);
				btns[position].setSelected(true);
				startIndicatorAnim(preBtnIndex, position);
				preBtnIndex = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	private void initIndicatorBtns(){
		btns = new TextView[2];
		btns[0] = (TextView) findViewById(R.id.Btn_tab_1);
		btns[1] = (TextView) findViewById(R.id.Btn_tab_2);
		
		for (int i = 0; i < btns.length; i++) {
			final int index = i;
			btns[i].setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					if (index != preBtnIndex) {
						btns[preBtnIndex].setSelected(false);
						btns[index].setSelected(true);
						viewPager.setCurrentItem(index);
						startIndicatorAnim(preBtnIndex, index);
						preBtnIndex = index;
					}
				}
			});
		}
	}
	
	private void initIndicatorView(){
		LinearLayout.LayoutParams lp = null;
		int length = btns.length;
		// The indicator spans one tab's share of the screen; for example, 1080 px wide divided by
		// 2 tabs gives 540 px.
		int width = ScreenUtil.getScreenWidth(CommissionWithdrawActivity.this) / length;
		indicatorView = (View) findViewById(R.id.indicator);
		lp = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
		lp.width = width;
		indicatorView.setLayoutParams(lp);
	}
	
	/**
	 * Slides the indicator from one tab slot to another. The translation is measured from the
	 * view's laid-out position, which never changes, so both ends are absolute slot offsets.
	 * setFillAfter keeps the bar at the end point. Example: at 540 px per tab, moving from 0 to 1
	 * translates x from 0 to 540 over 100 ms, and the duration grows by 100 ms for each extra tab
	 * crossed.
	 */
	private void startIndicatorAnim(int fromPostion, int toPosition){
		int length = btns.length;
		int width = ScreenUtil.getScreenWidth(CommissionWithdrawActivity.this) / length;
		
		int duration = 100;
		duration *= Math.abs(fromPostion - toPosition); 
		
		TranslateAnimation indicatorAnim = new TranslateAnimation(
				width*fromPostion , width* toPosition, 0, 0);  
		indicatorAnim.setDuration(duration);  
		indicatorAnim.setFillAfter(true);
		indicatorView.startAnimation(indicatorAnim); 
	}

	protected void initDatas() {
	}
}
