/*
 * Two-level picker for a city and then a district, run as two stacked instances of this same
 * activity. Without a KEY_CID extra it loads cities and flattens their areas into one list; a tap
 * starts a second instance for result with the tapped item's cid. With a cid it loads that cid's
 * districts, and a tap puts the chosen AreaBean under KEY_LOCATION and finishes with RESULT_OK.
 * onActivityResult passes that result from the second instance back through the first, so the
 * original caller gets a single result after both levels.
 */
package com.quaratia.gwst.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.adapter.LocatioinListAdapter;
import com.quaratia.gwst.app.bean.AreaBean;
import com.quaratia.gwst.app.bean.CityBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址选择(城市，区域)
 * 
 */
public class LocatioinListActivity extends BaseActivity {
	/** 所选地址 */
	public static final String KEY_LOCATION = "KEY_LOCATION";
	/** 地址cid */
	public static final String KEY_CID = "KEY_CID";

	/**
	 * Null or empty means city level; set in initDatas and checked on every tap.
	 */
	public String cid;
	public static final int REQ_LOCATION = 3;

	private LoadingDialog mLoadingDialog;
	private LocatioinListAdapter mAdapter;
	/**
	 * Backs the adapter; both loaders clear and refill it in place so the adapter keeps the same
	 * list.
	 */
	private List<AreaBean> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banklist);

		// initView must run first, because initDatas shows the loading dialog that initView
		// creates.
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(mContext);

		mData = new ArrayList<AreaBean>();

		mAdapter = new LocatioinListAdapter(mContext, mData);
		((ListView) findViewById(R.id.listview)).setAdapter(mAdapter);

		mAdapter.setOnLocatioinListListener(new LocatioinListAdapter.LocatioinListListener() {

			@Override
			public void onItem(AreaBean bean) {
				// At city level the tapped item's cid selects the districts shown by the next
				// instance.
				if (TextUtil.isEmpty(cid)) {
					Intent i = AppIntent.getLocatioinListActivity(mContext);
					i.putExtra(LocatioinListActivity.KEY_CID, bean.getCid());
					startActivityForResult(i, REQ_LOCATION);
				} else {
					// Returns this activity's own launch intent with the bean added, so the
					// caller's extras come back with it; the first instance reads it back with
					// getSerializableExtra.
					Intent i = getIntent();
					i.putExtra(LocatioinListActivity.KEY_LOCATION, bean);
					setResult(Activity.RESULT_OK, i);
					finish();
				}
			}
		});
	}

	@Override
	protected void initDatas() {
		cid = getIntent().getStringExtra(KEY_CID);

		mLoadingDialog.show();
		String title = null;
		if (TextUtil.isEmpty(cid)) {
			title = "城市";
			loadCity();
		} else {
			title = "辖区";
			loadArea();
		}
		
		initNav(title);
	}
	
	/**
	 * Only a CODE_SUCCESS reply changes the list; data.items is parsed as CityBeans and every
	 * city's areas are appended, so two cities with 3 and 4 areas give 7 rows. Other codes leave
	 * the list as it was, and JSON errors are only printed.
	 */
	private void loadCity() {
		AsyncHttpClientUtil.getInstance(mContext).loadCity(new DefaultAsyncCallback(
				mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					int code = json.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						String items = json.getJSONObject("data").getString("items");
						Type type = new TypeToken<List<CityBean>>() {}.getType();
						List<CityBean> datas = new Gson().fromJson(items, type);
						
						mData.clear();
						for (CityBean cityBean : datas) {
							mData.addAll(cityBean.getList());
						}
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same parsing as loadCity, but items are AreaBeans taken directly for the given cid.
	 */
	private void loadArea() {
		AsyncHttpClientUtil.getInstance(mContext).loadArea2(
				cid, new DefaultAsyncCallback(
				mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject json = new JSONObject(content);
					int code = json.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						String items = json.getJSONObject("data").getString("items");
						Type type = new TypeToken<List<AreaBean>>() {}.getType();
						List<AreaBean> datas = new Gson().fromJson(items, type);
						
						mData.clear();
						mData.addAll(datas);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or another request code leaves this instance open, so the user can pick a
		// different city.
		if (requestCode == REQ_LOCATION && resultCode == Activity.RESULT_OK) {
			Intent i = getIntent();
			i.putExtra(LocatioinListActivity.KEY_LOCATION, data.getSerializableExtra(LocatioinListActivity.KEY_LOCATION));
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}
}
