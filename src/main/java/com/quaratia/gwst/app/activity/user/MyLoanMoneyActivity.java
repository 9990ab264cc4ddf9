/*
 * Hosts a two-tab pager for loan-money records: page 0 is WithdrawInfoFragment and page 1 is
 * WithdrawLoanFragment, and both get the type read from the intent. Tab taps and page swipes both
 * go through preBtnIndex, which records the selected tab so the old button can be deselected and
 * the half-width indicator slid from the old slot to the new one. onCreate runs initNav first
 * because it reads the type that initView passes to the fragments. It also stores the first tab's
 * label in a static field that setNum later updates.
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
import com.quaratia.gwst.app.fragment.user.WithdrawInfoFragment;
import com.quaratia.gwst.app.fragment.user.WithdrawLoanFragment;
import com.quaratia.gwst.app.util.ScreenUtil;

public class MyLoanMoneyActivity extends FragmentActivity {

	public static final String KEY_TYPE = "KEY_TYPE";
	private int type;
	private Fragment[] mFragment;
	private Fragment WithdrawInfoFrm;
	private Fragment WithdrawFrm;
	/**
	 * Index of the selected tab, starting at 0. The click handlers and onPageSelected read it as
	 * the animation's start slot and then overwrite it.
	 */
	private int preBtnIndex;
	private MyCommissionAdapter mAdapter;
	public ViewPager viewPager;

	public TextView[] btns;
	private View indicatorView;
	/**
	 * Static so setNum can reach the first tab's label without an activity reference; it is null
	 * until initNav has run.
	 */
	public static TextView tv_tab_1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_loan_money);
		initNav("我的货款", true, false);
		initIndicatorBtns();
		initIndicatorView();
		initView();

	}


	/**
	 * Sets up the title bar for this FragmentActivity; the left button finishes the screen, and
	 * each button is hidden with INVISIBLE, so it still takes up its space.
	 */
	protected void initNav(String title, boolean leftShow, boolean rightShow) {
		// KEY_TYPE defaults to 0 when the caller passes nothing.
		type = getIntent().getIntExtra(KEY_TYPE, 0);
		((TextView) findViewById(R.id.Nav_Title)).setText(title);
		findViewById(R.id.nav_left).setVisibility(leftShow ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.nav_right).setVisibility(rightShow ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_tab_1= (TextView) findViewById(R.id.Btn_tab_1);
	}


	protected void initView() {
		// The same Bundle instance is given to both fragments, so each gets the identical value
		// under "type".
		Bundle b = new Bundle();
		b.putInt("type",type);
		mFragment = new Fragment[] { WithdrawInfoFrm =new WithdrawInfoFragment(),WithdrawFrm = new WithdrawLoanFragment()};
		WithdrawInfoFrm.setArguments(b);
		WithdrawFrm.setArguments(b);
		mAdapter = new MyCommissionAdapter(mFragment, getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swipes arrive here. The previous button is deselected and the new one selected,
				// and the indicator is animated before preBtnIndex moves on, because the animation
				// needs the old index.
				MyLoanMoneyActivity.this.btns[MyLoanMoneyActivity.this.preBtnIndex].setSelected(false);
				MyLoanMoneyActivity.this.btns[position].setSelected(true);
				MyLoanMoneyActivity.this.startIndicatorAnim(MyLoanMoneyActivity.this.preBtnIndex, position);
				MyLoanMoneyActivity.this.preBtnIndex = position;
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initIndicatorBtns() {
		btns = new TextView[2];
		btns[0] = (TextView) findViewById(R.id.Btn_tab_1);
		btns[1] = (TextView) findViewById(R.id.Btn_tab_2);
		for (int i = 0; i < btns.length; i++) {
			final int index = i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the tab that is already selected does nothing.
					if (index != MyLoanMoneyActivity.this.preBtnIndex) {
						MyLoanMoneyActivity.this.btns[MyLoanMoneyActivity.this.preBtnIndex].setSelected(false);
						MyLoanMoneyActivity.this.btns[index].setSelected(true);
						MyLoanMoneyActivity.this.viewPager.setCurrentItem(index);
						MyLoanMoneyActivity.this.startIndicatorAnim(MyLoanMoneyActivity.this.preBtnIndex, index);
						mAdapter.notifyDataSetChanged();
						MyLoanMoneyActivity.this.preBtnIndex = index;
						// Calls the chosen fragment's onResume directly so its resume code runs
						// again on every tab switch, not only when the activity resumes.
						if(index==0){
							((WithdrawInfoFragment)WithdrawInfoFrm).onResume();
						}else{
							((WithdrawLoanFragment)WithdrawFrm).onResume();
						}
					}
				}
			});
		}

	}

	private void initIndicatorView() {
		// The indicator is half the screen wide, one slot for each of the two tabs.
		int w = ScreenUtil.getScreenWidth(this) / 2;
		indicatorView = findViewById(R.id.indicator);
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
		para.width = w;
		indicatorView.setLayoutParams(para);
	}

	private void startIndicatorAnim(int from, int to) {
		int w = ScreenUtil.getScreenWidth(this) / 2;
		// Each tab of distance takes 100 ms. For example, on a 1080 px screen w is 540, so moving
		// from tab 0 to tab 1 translates from 0 to 540 px over 100 ms, and fillAfter keeps the
		// indicator at 540 afterwards.
		long duration = Math.abs(from - to) * 100;
		TranslateAnimation animation = new TranslateAnimation(from * w, to * w, 0, 0);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		indicatorView.startAnimation(animation);
	}

	/**
	 * 动态修改tab标题数量
     */
	public static void setNum(String num){
		// Needs initNav to have run, or tv_tab_1 is still null; setNum("3") shows 货款  3.
		tv_tab_1.setText("货款  "+num);
	}

	protected void initDatas() {
	}
}
