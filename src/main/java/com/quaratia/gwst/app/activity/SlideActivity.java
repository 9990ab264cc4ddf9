/*
 * Shows three full-screen image pages in a ViewPager, with a row of small dots beneath that has
 * one dot per page and highlights the current page's dot. onCreate must run initDatas before
 * initView and initIndicators. The page listener and createIndicator depend on the indicators list
 * and the pixel sizes that initDatas sets up, and initIndicators needs the pages that initView
 * adds to mData. Once the last page has been selected, tapping it opens the main screen if
 * MyApp.cid already holds a city id. Otherwise it asks the server for the city through loadCity,
 * which then opens the main or the location screen.
 */
package com.quaratia.gwst.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.adapter.SildAdapter;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SlideActivity extends BaseActivity {
	
	private ViewPager mViewPager;
	private SildAdapter mAdapter;
	
	private LinearLayout mIndicatorView; // 指示器容器
	private List<View> indicators;
	/**
	 * Left and right margin of each dot, in pixels.
	 */
	private int margin;
	
	/**
	 * Side length in pixels of each dot, used for both its width and its height.
	 */
	private int wh;
	
	private List<View> mData = new ArrayList<>();
	
	/**
	 * Both indexes start at 0, matching the first page the pager shows, so initIndicators
	 * highlights the first dot.
	 */
	private int currentIndex; // 当前显示viewpager的index
	private int preIndex; // 之前viewpager的index
	
	private int selectRes = R.drawable.img_select_icon; // 高亮小圆点
	private int unSelectRes = R.drawable.img_unselect_icon; // 灰色小圆点
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slide);
		
		initDatas();
		initView();
		initIndicators();
		
	}
	
	@Override
	protected void initView() {
		mIndicatorView = (LinearLayout) findViewById(R.id.contanierIndicator);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		
		final View slide1 = new View(mContext);
		final View slide2 = new View(mContext);
		final View slide3 = new View(mContext);
		
		slide1.setBackgroundResource(R.drawable.slide1_img);
		slide2.setBackgroundResource(R.drawable.slide2_img);
		slide3.setBackgroundResource(R.drawable.slide3_img);
		
		mData.add(slide1);
		mData.add(slide2);
		mData.add(slide3);
		
		mAdapter = new SildAdapter(mData);
		mViewPager.setAdapter(mAdapter);
		
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				currentIndex = index;
				// The previous dot is reset before preIndex is overwritten on the next line;
				// swapping these steps would leave the old dot highlighted.
				indicators.get(preIndex).setBackgroundResource(unSelectRes);
				preIndex = currentIndex;
				indicators.get(currentIndex).setBackgroundResource(selectRes);
				// 设置在最后一页
				if (index == mData.size() - 1) {
					// The listener is attached only after the last page has been selected, so a
					// tap does nothing until the user reaches it; selecting the last page again
					// just replaces the listener.
					slide3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// With no city id yet, loadCity fetches one and handles the navigation
							// itself; otherwise finishing after starting the main screen keeps
							// Back from returning to the slides.
							if (TextUtil.isEmpty(MyApp.cid)) {
								loadCity();
							} else {
								startActivity(AppIntent.getMainActivity(mContext));
								finish();
							}
						}
					});
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}
	
	@Override
	protected void initDatas() {
		indicators = new ArrayList<>();
		// ScreenUtil.getPixel converts 1 and 5 into pixel sizes for this device, so the dots keep
		// the same proportions on any screen.
		margin = ScreenUtil.getPixel(mContext, 1);
		
		wh = ScreenUtil.getPixel(mContext, 5);
		
	}
	
	private void initIndicators() {
		// Emptying both the container and the list first lets a repeated call rebuild the dots
		// without adding duplicates.
		mIndicatorView.removeAllViews();
		indicators.clear();
		
		for (int i = 0; i < mData.size(); i++) {
			View view = createIndicator();
			indicators.add(view);
			mIndicatorView.addView(view);
			
			view.setBackgroundResource(unSelectRes);
		}
		
		// Guards against an empty page list, where get(currentIndex) would throw.
		if (indicators.size() > 0) {
			indicators.get(currentIndex).setBackgroundResource(selectRes);
		}
	}
	
	private View createIndicator() {
		TextView view = new TextView(mContext);
		// A square wh by wh view with equal side margins; the dot shape comes only from the
		// background resource set on it.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wh, wh);
		layoutParams.leftMargin = margin;
		layoutParams.rightMargin = margin;
		view.setLayoutParams(layoutParams);
		return view;
	}
	
	/**
	 * Parses the city response. A success code stores the returned cid in preferences and in
	 * MyApp.cid. The finally block navigates even after a JSON error, to the main screen if a city
	 * id is now held, else to the location screen.
	 */
	private void loadCity() {
		AsyncHttpClientUtil.getInstance(mContext).loadlocationCity(new DefaultAsyncCallback(mContext) {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					int code = jsonObject.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						String cid = jsonObject.getString("cid");
						SharedPreferencesUtil.write(mContext, "CID_KEY", cid);
						SharedPreferencesUtil.write(mContext, "CITY_NAME", MyApp.city_name);
						MyApp.cid = cid;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					Intent intent;
					if (!TextUtil.isEmpty(MyApp.cid)) {
						intent = AppIntent.getMainActivity(mContext);
					} else {
						intent = AppIntent.getLocationActivity(mContext);
					}
					startActivity(intent);
					finish();
				}
				
			}
			
			@Override
			public void onFail(int statusCode, String errorMessage) {
				super.onFail(statusCode, errorMessage);
				// On a failed request there is no city id to use, so the user is sent to choose a
				// location.
				Intent intent = AppIntent.getLocationActivity(mContext);
				startActivity(intent);
				finish();
			}
		});
		
	}
	
}
