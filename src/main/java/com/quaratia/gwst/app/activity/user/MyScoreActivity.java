/*
 * Shows the user's points history in a pull-to-refresh list under two tabs, with a half-width
 * indicator that slides beneath the chosen tab. onCreate builds the views, then the list and
 * adapter, then starts a first load. Tab clicks, pull-to-refresh and load-more all go through
 * loadData and share the state and pageNum fields. Each successful response either replaces or
 * extends mData and passes the available-points value to the adapter. onComplete is called after
 * every response, success or failure.
 */
package com.quaratia.gwst.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.user.MyPointsListAdapter;
import com.quaratia.gwst.app.bean.PointsListBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyScoreActivity extends BaseActivity {
	/**
	 * state selects how a response is merged: 0 = first load, 1 = pull-to-refresh, 2 = load more.
	 * pageNum is the zero-based page index sent with the request.
	 */
	private int state,pageNum;
	private XListView xListView;
	private View[] btns;
	private int preBtnIndex;
	private View indicatorView;
	private List<PointsListBean> mData;
	private MyPointsListAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_score);
		initNav("我的积分");
		// initView must run before initDatas, because initDatas attaches the adapter to the
		// xListView that initView finds. Both must run before firstLoad, which clears mData and
		// notifies mAdapter.
		initView();
		initDatas();
		
		firstLoad();
	}

	@Override
	protected void initView() {
		xListView = (XListView) findViewById(R.id.xlistview);
		btns = new View[2];
		btns[0] =  findViewById(R.id.TobeUsed);
		btns[1] =  findViewById(R.id.hasUsed);
		indicatorView = (TextView) findViewById(R.id.indicator);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				pageNum = 0;
				loadData();
			}
			
			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				pageNum++;
				loadData();
			}
		});
		// preBtnIndex is still 0 here, so this animates from slot 0 to slot 0 over 0 ms. Its only
		// effect is to size the indicator and place it under the first tab.
		startIndicatorAnim(preBtnIndex, 0);
		btns[0].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The animation starts before preBtnIndex changes, because it needs the old index
				// as its starting slot.
				startIndicatorAnim(preBtnIndex, 0);
				btns[preBtnIndex].setSelected(false);
				preBtnIndex = 0;
				btns[0].setSelected(true);
				// Switching tabs restarts from page 0 with an emptied list, and the adapter is
				// then told which tab is active.
				firstLoad();
				mAdapter.updateUse(preBtnIndex);
			}
		});
		btns[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startIndicatorAnim(preBtnIndex, 1);
				btns[preBtnIndex].setSelected(false);
				preBtnIndex = 1;
				btns[1].setSelected(true);
				firstLoad();
				mAdapter.updateUse(preBtnIndex);
			}
		});
	}

	@Override
	protected void initDatas() {
		mData = new ArrayList<PointsListBean>();
		mAdapter = new MyPointsListAdapter(mContext, mData);
		
		xListView.setAdapter(mAdapter);
	}

	/**
	 * Resets paging and clears the shown rows before requesting, so the previous tab's rows
	 * disappear at once instead of when the response arrives.
	 */
	private void firstLoad() {
		pageNum = 0;
		state = AppConfig.ON_FIRST_REFRESH;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		xListView.fisrtRefresh();
		loadData();
	}

	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).LoadPointsList(pageNum, 1, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String stringBody) {
				super.onSuccess(stringBody);
				
				try {
					JSONObject root = new JSONObject(stringBody);
					
					// Any other code leaves mData as it was. For a load-more, the page counter is
					// stepped back so the next load-more asks for the same page again.
					if(root.getInt("code") == AppCode.CODE_SUCCESS){
						
						JSONObject jsonData = root.getJSONObject("data");
						
						String userpoints = jsonData.getString("userpoints");//当前用可用积分
						
						String items = jsonData.getString("items");
						
						int pageSize = jsonData.getInt("pageSize");
						
						Type type = new TypeToken<List<PointsListBean>>() {}.getType();
						List<PointsListBean> data = new Gson().fromJson(items, type);
						
						// Load-more appends; first load and refresh replace the list with the page
						// just received.
						if(state != AppConfig.ON_LOAD){
							mData.clear();
						}
						
						mData.addAll(data);
						// The adapter receives the available points and the empty-state container
						// along with the rows.
						mAdapter.updata(mData, userpoints,findViewById(R.id.contanierEmpty));
						
						// A full page means more may follow. With pageSize 10, a 10-item page
						// keeps load-more enabled, while a 7-item page turns it off.
						if (data.size() >= pageSize) {
							xListView.setPullLoadEnable(true);
						}else {
							xListView.setPullLoadEnable(false);
						}
						
						mAdapter.notifyDataSetChanged();
					}else if(state == AppConfig.ON_LOAD){
						pageNum--;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// This runs whether or not the body parsed, so the list leaves its refreshing
					// or loading state even when parsing throws.
					MyScoreActivity.this.onComplete(xListView, state);
				}
			}

			@Override
			public void onFail(int statusCode, String content) {
				super.onFail(statusCode, content);
				// A failed load-more steps pageNum back, so the same page is asked for next time.
				if(state == AppConfig.ON_LOAD){
					pageNum--;
				}
				MyScoreActivity.this.onComplete(xListView, state);
			}
		});
	}
	
	/**
	 * Each tab takes half the screen width, so slot n starts at width/2*n. On a 1080-pixel screen,
	 * moving from 0 to 1 goes from x 0 to 540 over 100 ms, and fillAfter keeps the indicator at
	 * 540 afterwards.
	 */
	private void startIndicatorAnim(int from, int to) {
		int originalX = ScreenUtil.getScreenWidth(mContext)/2*from;
		int toX = ScreenUtil.getScreenWidth(mContext)/2*to;
		
		long duration = Math.abs(from-to)*100;
		TranslateAnimation translateAnimation = new TranslateAnimation(originalX, toX, 0,0);
		translateAnimation.setDuration(duration);
		translateAnimation.setFillAfter(true);
		
		// The indicator is resized to one tab's width on every call.
		int indicatorWidth = ScreenUtil.getScreenWidth(mContext)/2;
		indicatorView = findViewById(R.id.indicator);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
		layoutParams.width = indicatorWidth;
		
		indicatorView.setLayoutParams(layoutParams);
		indicatorView.startAnimation(translateAnimation);
	}
}
