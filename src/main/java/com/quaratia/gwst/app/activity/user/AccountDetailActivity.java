/*
 * Shows a paged list of balance detail items from the server inside a pull-to-refresh XListView.
 * onCreate builds the list and adapter and then calls firstLoad, which requests page 0.
 * Pull-to-refresh resets pgnum to 0 and load-more advances it; each path sets the shared state
 * field before calling loadData. doRes parses the response and replaces or appends to mListData
 * depending on state. The callback then ends the list's refresh indicator and shows the empty view
 * whenever the list holds nothing.
 */
package com.quaratia.gwst.app.activity.user;

import android.os.Bundle;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.user.BalanceDetailAdapter;
import com.quaratia.gwst.app.bean.BalanceDetailBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预付款账户详情
 */
public class AccountDetailActivity extends BaseActivity {

	private XListView xListView;
	private List<BalanceDetailBean.BalanceItemsBean> mListData;
	private BalanceDetailAdapter mAdapter;
	private BalanceDetailBean mData;
	// 0 = first load, 1 = refresh, 2 = load more
	private int state;
	/**
	 * Page index sent to BalanceDetail. It starts at 0 and is raised on load-more.
	 */
	private int pgnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_balance);
		initNav("已结算");
		initView();
		initDatas();
		firstLoad();
	}

	@Override
	protected void initView() {
		xListView = (XListView) findViewById(R.id.xlistview);
		// The adapter holds this same list object, so the rows change only through clear/addAll on
		// it followed by notifyDataSetChanged.
		mListData = new ArrayList<BalanceDetailBean.BalanceItemsBean>();
		mAdapter = new BalanceDetailAdapter(mContext, mListData);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				pgnum = 0;
				loadData();
			}

			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				// The page advances before the request is sent; onFail lowers it again so that the
				// next load-more asks for the same page.
				pgnum++;
				loadData();
			}
		});
		xListView.setAdapter(mAdapter);
	}

	@Override
	protected void initDatas() {

	}

	private void firstLoad() {
		pgnum = 0;
		state = AppConfig.ON_FIRST_REFRESH;
		mAdapter.notifyDataSetChanged();
		xListView.fisrtRefresh();
		loadData();
	}

	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).BalanceDetail(pgnum,
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						doRes(response);
						AccountDetailActivity.this.onComplete(xListView, state);
						AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mListData.isEmpty());
					}
					@Override
					public void onFail(int statusCode, String response) {
						super.onFail(statusCode, response);
						// Only load-more rolls the page back, because refresh and first load
						// always request page 0.
						if (state == AppConfig.ON_LOAD) {
							pgnum--;
						}
						AccountDetailActivity.this.onComplete(xListView, state);
						AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mListData.isEmpty());
					}
					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						// The base start handling runs first, and on the first load only this then
						// pauses for 1000 ms before returning.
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

	@SuppressWarnings("unchecked")
	protected void doRes(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// Any other code leaves the list, the load-more setting and the adapter unchanged.
			if (jsonObject.getInt("code") == AppCode.CODE_SUCCESS) {
				int pageSize = jsonObject.getJSONObject(
						"data").getInt(
						"pageSize");

				String dataJson = jsonObject.getString(
						"data");
				mData = new Gson().fromJson(dataJson,
						BalanceDetailBean.class);
				List<BalanceDetailBean.BalanceItemsBean> target = mData.getItems();
				// Refresh and first load replace the rows; load-more appends them, so 20 rows plus
				// a page of 20 gives 40.
				if (state != AppConfig.ON_LOAD) {
					mListData.clear();
				}
				mListData.addAll(target);
				// A full page (20 items with pageSize 20) keeps load-more enabled. A short page
				// such as 7 turns it off.
				if (target.size() >= pageSize) {
					xListView.setPullLoadEnable(true);
				} else {
					xListView.setPullLoadEnable(false);
				}
				mAdapter.setObj(mData.getObj());
				mAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
