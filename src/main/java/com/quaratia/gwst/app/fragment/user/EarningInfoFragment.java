/*
 * Shows a paged list of earning records fetched with earningInfo, reusing the commission bean,
 * adapter and layout. It handles first load, pull-to-refresh and load-more the same way as
 * CommissionInfoFragment. Each onResume recreates the adapter and list and requests page 0 again.
 * Each request records the current state when sent. The response handler ignores any reply whose
 * state no longer matches, clears the list unless appending, and on a failed load-more decrements
 * pgnum so the page is retried.
 */
package com.quaratia.gwst.app.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.adapter.user.CommissionInfoAdapter;
import com.quaratia.gwst.app.bean.CommissionInfoBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.fragment.BaseFragment;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收益明细
 * 
 */
public class EarningInfoFragment extends BaseFragment {

	private XListView xListView;

	private List<CommissionInfoBean> mData;
	private CommissionInfoAdapter mAdapter;

	/**
	 * Page index for earningInfo, starting at 0.
	 */
	private int pgnum;
	/**
	 * Latest request kind as an AppConfig ON_ constant, read by the async callbacks after the
	 * request returns.
	 */
	private int state;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_fragment_commission_info, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Order matters: initDatas sets the adapter on the XListView found in initView, and
		// firstLoad uses the list and adapter created in initDatas.
		initView();
		initDatas();
		firstLoad();
	}

	@Override
	protected void initView() {
		xListView = (XListView) findViewById(R.id.xlistview);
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
				pgnum++;
				loadData();
			}
		});
	}

	@Override
	protected void initDatas() {
		mData = new ArrayList<>();
		mAdapter = new CommissionInfoAdapter(mContext, mData);
		xListView.setAdapter(mAdapter);
	}

	private void firstLoad() {
		pgnum = 0;
		state = AppConfig.ON_FIRST_REFRESH;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		xListView.fisrtRefresh();
		loadData();
	}

	private void loadData() {
		// Captured so a late reply can be matched to the request kind that sent it.
		final int reqState = state;
		AsyncHttpClientUtil.getInstance(mContext).earningInfo(pgnum, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);
				try {
					// Stale replies still reach the finally block, which calls onComplete and
					// updates the empty view.
					if (reqState != state) {
						return;
					}
					System.out.println("------------"+res);
					JSONObject o = new JSONObject(res);
					if (o.getInt("code") == AppCode.CODE_SUCCESS) {
						String obj = o.getJSONObject("data").getString("items");
						Type type = new TypeToken<List<CommissionInfoBean>>() {
						}.getType();
						List<CommissionInfoBean> data = new Gson().fromJson(obj, type);
						// Replace for first load and refresh, append for load-more.
						if (state != AppConfig.ON_LOAD)
							mData.clear();
						mData.addAll(data);
						mAdapter.notifyDataSetChanged();
					} else if (state == AppConfig.ON_LOAD) {
						pgnum--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					onComplete(xListView, state);
					AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
				}
			}

			@Override
			public void onFail(int statusCode, String content) {
				super.onFail(statusCode, content);
				// Rolls back only when this reply belongs to the current load-more; if a refresh
				// has since reset pgnum to 0, decrementing would make it -1.
				if (reqState == state && state == AppConfig.ON_LOAD) {
					pgnum--;
				}
				onComplete(xListView, state);
				AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}
		});
	}

}
