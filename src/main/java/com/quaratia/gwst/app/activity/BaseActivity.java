/*
 * Base class for the app's screens: onCreate stores the context and registers the activity with
 * the shared ActivityManager, and each subclass supplies initView and initDatas and calls them
 * itself. The helpers set up a navigation bar from fixed view ids, end a list's refresh or
 * load-more, hide the keyboard and toggle an empty-state view. A subclass must call setContentView
 * with a layout that holds the nav ids before any initNav call, because the helpers look those
 * views up in the current layout.
 */
package com.quaratia.gwst.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.manager.ActivityManager;
import com.quaratia.gwst.app.util.DateTimeUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

public abstract class BaseActivity extends Activity {
	protected Context mContext;
	protected ActivityManager mActivityManager = ActivityManager.getInstance();
	/**
	 * Toggle state of the right nav button in initNav2; it flips on every tap and lasts for the
	 * life of the activity.
	 */
	private boolean isClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivityManager.addActivity(this);
	}

	/**
	 * 初始化Nav
	 * 
	 * @param titleTxt
	 *            标题
	 */
	protected void initNav(String titleTxt) {
		// Shows the back button and hides the right button.
		initNav(titleTxt, true, false);
	}

	/**
	 * 初始化Nav
	 * 
	 * @param titleTxt
	 *            标题
	 * @param isShowBack
	 *            是否显示返回按钮
	 */
	protected void initNav(String titleTxt, boolean isShowBack, boolean isShowRightBtn) {
		((TextView) findViewById(R.id.Nav_Title)).setText(titleTxt);
		// Hidden buttons use INVISIBLE, so they still take up layout space.
		findViewById(R.id.nav_left).setVisibility(
				isShowBack ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.nav_right).setVisibility(
				isShowRightBtn ? View.VISIBLE : View.INVISIBLE);
		// The back listener is attached even when the button is hidden.
		findViewById(R.id.nav_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						BaseActivity.this.finish();
					}
				});
	}

	/**
	 * Same as initNav, plus a click handler on rightBtn that feeds the toggled isClick into
	 * setRightBtnClick.
	 */
	protected void initNav2(String titleTxt, boolean isShowBack, boolean isShowRightBtn) {
		((TextView) findViewById(R.id.Nav_Title)).setText(titleTxt);
		findViewById(R.id.nav_left).setVisibility(
				isShowBack ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.nav_right).setVisibility(
				isShowRightBtn ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.nav_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						BaseActivity.this.finish();
					}
				});
		final TextView rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						isClick = !isClick;
						setRightBtnClick(isClick, rightBtn);
					}
				});
	}
	
	/**
	 * No-op hook for subclasses; isClick is true after odd-numbered taps and false after
	 * even-numbered ones.
	 */
	protected void setRightBtnClick(boolean isClick, TextView rightBtn) {
		
	}
	
	/**
	 * refreshType chooses how to end: a pull refresh stops and stamps the time, a first refresh
	 * calls updateBack and stamps the time, and any other value ends a load-more.
	 */
	public void onComplete(XListView listView, int refreshType) {
		if (refreshType == AppConfig.ON_REFRESH) {
			listView.stopRefresh();
			listView.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else if (refreshType == AppConfig.ON_FIRST_REFRESH) {
			listView.updateBack();
			listView.setRefreshTime(DateTimeUtil.getCurrentTime());
		} else {
			listView.stopLoadMore();
		}
	}

	/**
	 * 隐藏输入法
	 * 
	 * @param editText
	 */
	protected void collapseSoftInputMethod(EditText editText) {
		// The EditText must be attached to a window for its token to identify the keyboard to
		// hide.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * 设置是否显示暂无记录页面
	 * 
	 * @param emptyView
	 *            为空视图
	 * @param isVisible
	 *            是否可见
	 */
	protected void toggleEmptyView(View emptyView, boolean isVisible) {
		// GONE removes the view from layout entirely, unlike the INVISIBLE used for nav buttons.
		emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	protected abstract void initView();

	protected abstract void initDatas();
}
