/*
 * Shows the rows returned by the zuyongGroup request in a pull-to-refresh list and opens a detail
 * screen when a row is tapped. onCreate takes a title and type from the intent, finds the list,
 * attaches the adapter and starts a first load. Refresh, load-more and the first load all call
 * loadData and share the state and pageNum fields. Each request keeps the state it was made under
 * and restores it before doRes merges the response. After every response, the empty-state view is
 * shown or hidden depending on whether mData is empty.
 */
package com.quaratia.gwst.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.user.ZuyongListAdapter;
import com.quaratia.gwst.app.bean.BuyOrderListBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyZuyongActivity extends BaseActivity {
	public static final String KEY_TITLE = "KEY_TITLE";
	public static final String KEY_TYPE = "KEY_TYPE";
	private int levelType;
	private List<BuyOrderListBean> mData;
	private ZuyongListAdapter mAdapter;
	private XListView xListView;
	private int pageNum,state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_member);
		levelType = getIntent().getIntExtra(KEY_TYPE, 0);
		initNav(getIntent().getStringExtra(KEY_TITLE));
		// initView finds xListView before initDatas attaches the adapter to it, and firstLoad
		// needs both in place.
		initView();
		initDatas();
		firstLoad();
	}

	private void firstLoad() {
		pageNum = 0;
		state = AppConfig.ON_FIRST_REFRESH;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		xListView.fisrtRefresh();
		loadData();
	}

	@Override
	protected void initDatas() {
		mData = new ArrayList<BuyOrderListBean>();

		mAdapter = new ZuyongListAdapter(mContext, mData);

		xListView.setAdapter(mAdapter);
	}

	@Override
	protected void initView() {
		xListView = (XListView) findViewById(R.id.xlistview);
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
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int positon, long id) {//进入详情页面
				Intent intent = AppIntent.getOrderDetailActivity(mContext);
				// The click position is one more than the mData index, so position 1 opens the
				// first row. The row's oid and a ZUYONG_FLG of 1 are passed to the detail screen.
				intent.putExtra("KEY_OID", mData.get(positon-1).getOid());
				intent.putExtra("ZUYONG_FLG", 1);
				startActivity(intent);
			}
		});
	}

	private void loadData() {

		// A newer refresh or load-more can change the state field before this response arrives, so
		// the value at request time is kept here.
		final int reqState = state;
		AsyncHttpClientUtil.getInstance(mContext).zuyongGroup(pageNum, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String stringBody) {
				super.onSuccess(stringBody);
				// doRes reads the state field, so the field is set back to this request's state
				// first.
				state = reqState;
				doRes(stringBody);
				MyZuyongActivity.this.onComplete(xListView, reqState);
				AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), 
						mData.isEmpty());
			}

			@Override
			public void onFail(int errorCode, String stringBodyOrErrorMsg) {
				super.onFail(errorCode, stringBodyOrErrorMsg);
				// The pageNum > 0 check keeps the counter from going below zero when a failed
				// load-more is undone.
				if (reqState == AppConfig.ON_LOAD && pageNum > 0) {
					pageNum--;
				}
				MyZuyongActivity.this.onComplete(xListView, reqState);
				AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), 
						mData.isEmpty());
			}
			
			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				// Only the first load blocks the calling thread for 1000 ms at start. This check
				// reads the state field, not reqState.
				if(state == AppConfig.ON_FIRST_REFRESH){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Non-200 codes and parse errors leave mData unchanged and give a load-more's page back.
	 */
	private void doRes(String stringBody){
		try {
			JSONObject jsonObject = new JSONObject(stringBody);

			if (jsonObject.getInt("code") == AppCode.CODE_SUCCESS) {
				JSONObject data = jsonObject.getJSONObject("data");

				String items = data.getString("items");

				int pageSize = data.getInt("pageSize");
				
				Type type = new TypeToken<List<BuyOrderListBean>>() {}.getType();
				List<BuyOrderListBean> list = new Gson().fromJson(items, type);

				// Load-more appends; first load and refresh replace the list.
				if (state != AppConfig.ON_LOAD) {
					mData.clear();
				}

				mData.addAll(list);

				// With pageSize 20, a 20-item page leaves load-more on, and a 12-item page turns
				// it off.
				if (list.size() >= pageSize) {
					xListView.setPullLoadEnable(true);
				}else {
					xListView.setPullLoadEnable(false);
				}

				mAdapter.notifyDataSetChanged();
			} else if (state == AppConfig.ON_LOAD && pageNum > 0) {
				pageNum--;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A body that cannot be parsed undoes a load-more the same way a non-success code
			// does.
			if (state == AppConfig.ON_LOAD && pageNum > 0) {
				pageNum--;
			}
		}
	}

}
