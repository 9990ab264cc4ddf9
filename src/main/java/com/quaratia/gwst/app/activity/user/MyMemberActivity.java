/*
 * Lists members of the level given by KEY_TYPE in a paged pull-to-refresh list, and opens a
 * member's line on tap. pageNum and state together describe the request: firstLoad and onRefresh
 * reset to page 0, onLoadMore moves one page ahead, and loadData sends the request. doRes replaces
 * the rows on a first load or refresh and appends them on load-more; a failed load-more steps
 * pageNum back so that page is asked for again. onCreate calls initView before initDatas because
 * initDatas attaches the adapter to the list view that initView looks up.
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
import com.quaratia.gwst.app.adapter.user.MemberListAdapter;
import com.quaratia.gwst.app.bean.MemberListBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.order.MemberLineActivity;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMemberActivity extends BaseActivity {

	public static final String KEY_TITLE = "KEY_TITLE";
	public static final String KEY_TYPE = "KEY_TYPE";

	private XListView xListView;

	/**
	 * Member level sent with every request; it is 0 when the intent has no KEY_TYPE.
	 */
	private int levelType;
	private List<MemberListBean> mData;

	private MemberListAdapter mAdapter;
	/**
	 * Zero-based index of the page being requested.
	 */
	private int pageNum;
	// 0: first load, 1: refresh, 2: load more
	private int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_member);
		levelType = getIntent().getIntExtra(KEY_TYPE, 0);
		initNav(getIntent().getStringExtra(KEY_TITLE));
		initView();
		initDatas();

		firstLoad();
	}

	/**
	 * Clears the shown rows and notifies the adapter before the first request, so the empty view
	 * reflects only the new result.
	 */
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
		mData = new ArrayList<MemberListBean>();
		mAdapter = new MemberListAdapter(mContext, mData);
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is offset by the list header
				startActivity(new Intent(mContext, MemberLineActivity.class).
						putExtra("UID", mData.get(position - 1).getU()).
						putExtra("TITLE", mData.get(position - 1).getUserName()));
			}
		});
	}

	private void loadData() {
		// The state at send time is kept because a refresh or load-more started before this
		// response arrives would overwrite the field. It is written back before doRes, which reads
		// state to decide between replacing and appending.
		final int reqState = state;
		AsyncHttpClientUtil.getInstance(mContext).memberList(levelType, pageNum, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				state = reqState;
				doRes(content);
				onComplete(xListView, reqState);
				AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}

			@Override
			public void onFail(int errorCode, String errorMessage) {
				super.onFail(errorCode, errorMessage);
				// A failed load-more undoes its page increment: pageNum 2 goes back to 1, so the
				// next load-more asks for page 2 again, and the guard keeps pageNum from going
				// below zero here.
				if (reqState == AppConfig.ON_LOAD && pageNum > 0) {
					pageNum--;
				}
				onComplete(xListView, reqState);
				AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				// Waits 1000 ms only while the state field still holds the first-refresh value.
				if (state == AppConfig.ON_FIRST_REFRESH) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	private void doRes(String content) {
		try {
			JSONObject jso = new JSONObject(content);
			int code = jso.getInt("code");
			if (code == AppCode.CODE_SUCCESS) {
				// Items are read from data.items and parsed into MemberListBean objects with Gson.
				String array = jso.getJSONObject("data").getString("items");
				Type listType = new TypeToken<List<MemberListBean>>() {
				}.getType();
				List<MemberListBean> data = new Gson().fromJson(array, listType);
				// Load-more adds the new rows after the existing ones; a first load or refresh
				// replaces them.
				if (state != AppConfig.ON_LOAD) {
					mData.clear();
				}
				mData.addAll(data);
				mAdapter.notifyDataSetChanged();
			} else if (state == AppConfig.ON_LOAD && pageNum > 0) {
				pageNum--;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
