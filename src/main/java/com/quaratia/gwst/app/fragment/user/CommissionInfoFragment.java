/*
 * Shows a paged list of commission records fetched with commissionInfo, with first load,
 * pull-to-refresh and load-more on an XListView. Every onResume wires the list listener again,
 * builds a new backing list and adapter, then starts a fresh page-0 load. The listener callbacks
 * and the response handlers share the pgnum and state fields. state records which kind of request
 * is current, so a reply that arrives after a newer request has begun is dropped. A failed
 * load-more steps pgnum back so the same page is asked for again.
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
 * 我的佣金收益明细
 *
 */
public class CommissionInfoFragment extends BaseFragment{
	
	private XListView xListView;
	
	private List<CommissionInfoBean> mData;
	private CommissionInfoAdapter mAdapter;

	/**
	 * Zero-based page index sent with the next request; first load and refresh reset it to 0, and
	 * load-more advances it before sending.
	 */
	private int pgnum;
	/**
	 * One of the AppConfig ON_ constants naming the most recent request kind; replies compare
	 * against it to spot staleness and to choose between replacing and appending.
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
	
	private void firstLoad(){
		pgnum = 0;
		state = AppConfig.ON_FIRST_REFRESH;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		xListView.fisrtRefresh();
		loadData();
	}
	
	
	
	private void loadData(){
		// Snapshot of the request kind; if a refresh starts while a load-more is pending, state
		// changes and the older reply is ignored.
		final int reqState = state;
		AsyncHttpClientUtil.getInstance(mContext).commissionInfo(pgnum, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);
				try {
					// Returning here still runs the finally block, so onComplete and the
					// empty-view toggle happen even for a discarded reply.
					if(reqState!=state){
						return;
					}
					JSONObject o = new JSONObject(res);
					if(o.getInt("code")==AppCode.CODE_SUCCESS){
						String obj = o.getJSONObject("data").getString("items");
						Type type = new TypeToken<List<CommissionInfoBean>>() {
						}.getType();
						List<CommissionInfoBean> data = new Gson().fromJson(obj, type);
						// First load and refresh replace the list, only load-more appends.
						if(state!=AppConfig.ON_LOAD)mData.clear();
						mData.addAll(data);
						mAdapter.notifyDataSetChanged();
					}else if(state==AppConfig.ON_LOAD){
						// Undoes the increment from onLoadMore: with pgnum at 2, load-more asks
						// for 3, and a non-success code brings it back to 2 so the next load-more
						// asks for 3 again.
						pgnum--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					onComplete(xListView, state);
					AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
				}
			}

			@Override
			public void onFail(int statusCode, String content) {
				super.onFail(statusCode, content);
				if(reqState==state&&state==AppConfig.ON_LOAD){
					pgnum--;
				}
				onComplete(xListView, state);
				AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}
		});
	}

}
