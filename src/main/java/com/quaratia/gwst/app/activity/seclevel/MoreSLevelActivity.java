/*
 * Lists every category returned by loadAllType under a title taken from the intent. initView
 * builds the list and adapter first; initDatas then sets the title, shows a loading dialog and
 * starts the request, whose callback replaces the list contents in place. Tapping an item inside a
 * category opens the product list with that item's tid and title.
 */
package com.quaratia.gwst.app.activity.seclevel;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.seclevel.MoreSLevelAdapter;
import com.quaratia.gwst.app.bean.MoreSLevelBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有分类
 */
public class MoreSLevelActivity extends BaseActivity {
	/**
	 * Intent key for the navigation title; it is also the literal key this screen sends on to the
	 * product list.
	 */
	public static String KEY_TITLE = "KEY_TITLE";

	/**
	 * Backing list for mAdapter, refilled in place by the request callback.
	 */
	private List<MoreSLevelBean> mData;
	private MoreSLevelAdapter mAdapter;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_moreslvel);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		mData = new ArrayList<MoreSLevelBean>();
		mAdapter = new MoreSLevelAdapter(mContext, mData);
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(mAdapter);

		// The adapter reports clicks on nested ItemBean entries, and their tid and title are what
		// the product list receives.
		mAdapter.setOnMoreSLevelListener(new MoreSLevelAdapter.MoreSLevelListener() {
			@Override
			public void onItem(MoreSLevelBean.ItemBean mBean, int position) {
				Intent intent = AppIntent.getIProductListActivity(mContext);
				intent.putExtra("KEY_TID", mBean.getTid());
				intent.putExtra("KEY_TITLE", mBean.getTitle());
				startActivity(intent);
			}

		});

	}

	@Override
	protected void initDatas() {
		String title = getIntent().getStringExtra(KEY_TITLE);
		initNav(title);

		// Created here, before loadData, because the callback is constructed with this dialog.
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.show();
		loadData();
	}

	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).loadAllType(
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject obj = new JSONObject(content);
							// Expected reply: a code field, and a data object whose columnList
							// field holds the category array as text, parsed with Gson into
							// MoreSLevelBean objects.
							if (obj.getInt("code") == AppCode.CODE_SUCCESS) {
								JSONObject data = obj.getJSONObject("data");
								String columnList = data
										.getString("columnList");
								Type type = new TypeToken<List<MoreSLevelBean>>() {
								}.getType();
								List<MoreSLevelBean> mList = new Gson().fromJson(
										columnList, type);
								// Replaces rather than appends, so the list only ever shows the
								// latest reply.
								mData.clear();
								mData.addAll(mList);
								mAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(mContext, obj.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// A parse error is only printed; the list stays as it was and no toast
							// is shown.
							e.printStackTrace();
						}
					};
				});
	}
}
