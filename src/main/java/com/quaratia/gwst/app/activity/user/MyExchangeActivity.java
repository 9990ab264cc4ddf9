/*
 * Pages the user's points-exchange orders into a pull-to-refresh list, starting again from page 0
 * on every resume. Pull refresh requests page 0 and load more increments pageNum; doRes clears the
 * list unless it is loading more, appends the new items, and enables load more only when a full
 * page came back. If a load-more request fails or returns a non-success code, pageNum steps back
 * so the next attempt asks for the same page. Tapping a row opens the order detail with its oid
 * under "KEY_OID".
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
import com.quaratia.gwst.app.adapter.user.MyExchangeAdapter;
import com.quaratia.gwst.app.bean.PointOrderListBean;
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

/**
 * 我的兑换
 */
public class MyExchangeActivity extends BaseActivity
{
	private XListView xListView;
	private List<PointOrderListBean> mData;
	private MyExchangeAdapter mAdapter;

	/**
	 * state and pageNum are shared by the list listeners and the network callbacks, and together
	 * they decide which page is requested and whether results replace or extend mData.
	 */
	private int state = AppConfig.ON_FIRST_REFRESH;
	private int pageNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_exchange);
		initNav("我的兑换");
		initView();
		// initDatas builds mData and the adapter after initView; this works because the listeners
		// only touch mData once events fire.
		initDatas();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		firstLoad();
	}

	private void firstLoad()
	{
		pageNum = 0;
		state = AppConfig.ON_FIRST_REFRESH;
		// Clears the rows before the first load so stale orders aren't shown while page 0 loads.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		xListView.fisrtRefresh();
		loadData();
	}

	@Override
	protected void initView()
	{
		xListView = (XListView) findViewById(R.id.xlistview);

		xListView.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				state = AppConfig.ON_REFRESH;
				pageNum = 0;
				loadData();
			}

			@Override
			public void onLoadMore()
			{
				state = AppConfig.ON_LOAD;
				// For example, pageNum goes from 0 to 1 and page 1 is requested; if that request
				// fails it is set back to 0.
				pageNum++;
				loadData();
			}
		});

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = AppIntent
						.getMyExchangeOrderDetailActivity(mContext);
				// The position is shifted down by one before indexing mData, so row position 1
				// maps to mData index 0.
				intent.putExtra("KEY_OID",
						mData.get(position - 1).getOid());
				startActivity(intent);
			}
		});

	}

	@Override
	protected void initDatas()
	{
		mData = new ArrayList<PointOrderListBean>();
		mAdapter = new MyExchangeAdapter(mContext, mData);
		xListView.setAdapter(mAdapter);
	}

	private void loadData()
	{
		// Captures the mode at send time; onSuccess writes it back into state before doRes, so
		// appending or replacing follows this request's own mode.
		final int reqState = state;
		AsyncHttpClientUtil.getInstance(mContext).orderListPoints(pageNum,
				new DefaultAsyncCallback(mContext)
				{
					@Override
					public void onSuccess(String content)
					{
						super.onSuccess(content);
						state = reqState;
						doRes(content);
						MyExchangeActivity.this.onComplete(xListView, reqState);
						AnimationUtil.toggleEmptyView(
								findViewById(R.id.contanierEmpty),
								mData.isEmpty());
					}

					@Override
					public void onFail(int code, String strMsg)
					{
						super.onFail(code, strMsg);
						if (reqState == AppConfig.ON_LOAD)
						{
							// Undo the increment from onLoadMore so the failed page is requested
							// again next time.
							pageNum--;
						}
						MyExchangeActivity.this.onComplete(xListView, reqState);
						AnimationUtil.toggleEmptyView(
								findViewById(R.id.contanierEmpty),
								mData.isEmpty());
					}

					@Override
					public void sendStartMessage()
					{
						super.sendStartMessage();
						if (state == AppConfig.ON_FIRST_REFRESH)
						{
							try
							{
								Thread.sleep(1000);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void doRes(String content)
	{
		try
		{
			JSONObject object = new JSONObject(content);
			if (object.getInt("code") == AppCode.CODE_SUCCESS)
			{
				JSONObject dataObject = object.getJSONObject("data");
				String json_items = dataObject.getString("items");
				int pageSize = dataObject.getInt("pageSize");

				Type type = new TypeToken<List<PointOrderListBean>>()
				{
				}.getType();
				List<PointOrderListBean> temps = new Gson().fromJson(
						json_items, type);

				if (state != AppConfig.ON_LOAD)
				{
					mData.clear();
				}
				mData.addAll(temps);

				// With a pageSize of 10, 10 items keep load more on and 7 turn it off; an exactly
				// full last page leaves it on until the next load returns fewer.
				if (temps.size() >= pageSize)
				{
					xListView.setPullLoadEnable(true);
				} else
				{
					xListView.setPullLoadEnable(false);
				}

				mAdapter.notifyDataSetChanged();
			} else if (state == AppConfig.ON_LOAD)
			{
				// A non-success code on load more also rolls the page back, and the list stays as
				// it was.
				pageNum--;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			if (state == AppConfig.ON_LOAD)
			{
				pageNum--;
			}
		}
	}
}
