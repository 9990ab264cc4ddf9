/*
 * Shows paged search results for the keyword passed in the KEYWORDS extra. The fields pageNum and
 * state are shared by the pull gestures, loadData and the request callbacks: a refresh resets the
 * page to 0, load more advances it, and a failed load more steps it back. doRes replaces the list
 * on first load or refresh, appends on load more, and enables load more only while a full page
 * came back. Tapping a row opens product detail with that row's pid.
 */
package com.quaratia.gwst.app.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.search.SearchAdapter;
import com.quaratia.gwst.app.bean.SearchBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果
 */
public class SearchResultActivity extends BaseActivity {
	/**
	 * Intent extra key read in initDatas; SearchActivity writes the keyword under this key.
	 */
	public static final String KEYWORDS = "KEYWORDS";

	private XListView xListView;
	/**
	 * Backing list for mAdapter, changed only in place so the adapter's reference stays valid.
	 */
	private List<SearchBean> mData;
	// state: 0 = first load, 1 = refresh, 2 = load more
	private int pageNum, state;
	private SearchAdapter mAdapter;
	/**
	 * Null when the activity is started without the extra, in which case firstLoad makes no
	 * request.
	 */
	private String keywords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_searchresult);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		xListView = (XListView) findViewById(R.id.xlistview);
		mData = new ArrayList<SearchBean>();
		mAdapter = new SearchAdapter(mData, mContext);
		xListView.setAdapter(mAdapter);

		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Restarting at page 0 together with the refresh state makes doRes replace the
				// list instead of appending.
				pageNum = 0;
				state = AppConfig.ON_REFRESH;
				loadData();
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request; onFail and a non-success reply in doRes
				// undo it, so if page 2 fails pageNum returns to 1 and the next pull asks for 2
				// again.
				pageNum++;
				state = AppConfig.ON_LOAD;
				loadData();
			}
		});

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id is cast and used as the index into mData; the bean's pid string is
				// parsed to an int for the PID_KEY extra.
				SearchBean mBean = mData.get((int) id);
				Intent intent = AppIntent.getIProductDetailActivity(mContext);
				intent.putExtra("PID_KEY",
						Integer.parseInt(mBean.getPid()));
				startActivity(intent);
			}
		});

		findViewById(R.id.Nav_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.SearchBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens a new search screen without calling finish, so this result screen
						// stays on the back stack.
						Intent intent = AppIntent.getSearchActivity(mContext);
						startActivity(intent);
					}
				});
	}

	/**
	 * With no keywords, no request is made and both pull gestures are disabled. Otherwise the
	 * first page uses the current pageNum, 0 on a new screen.
	 */
	private void firstLoad() {
		mData.clear();
		state = AppConfig.ON_FIRST_REFRESH;
		xListView.fisrtRefresh();

		boolean canLoadMore = true;
		if (!TextUtil.isEmpty(keywords)) {
			loadData();
		} else {
			canLoadMore = false;
		}

		xListView.setPullRefreshEnable(canLoadMore);
		xListView.setPullLoadEnable(canLoadMore);
	}

	@Override
	protected void initDatas() {
		keywords = getIntent().getStringExtra(KEYWORDS);
		TextView infoTxt = (TextView) findViewById(R.id.infoTxt);
		infoTxt.setText(keywords);
		firstLoad();
	}

	/**
	 * state is a field read when the callback runs, not a value captured when the request is made,
	 * so the callbacks act on whatever state is current at that moment.
	 */
	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).Search(keywords, pageNum,
				new DefaultAsyncCallback(mContext) {
					public void onSuccess(String content) {
						super.onSuccess(content);
						doRes(content);
						// Called after doRes so the list view is completed only once the new data
						// has been applied.
						onComplete(xListView, state);
					};

					@Override
					public void onFail(int code, String msg) {
						super.onFail(code, msg);
						// Only load more rolls the page back; refresh and first load already use a
						// known page number.
						if (state == AppConfig.ON_LOAD) {
							pageNum--;
						}
						onComplete(xListView, state);
					}

					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						// On the first load only, the start callback pauses for 1000 ms before
						// continuing.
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

	/**
	 * Any code other than 200 changes no data and shows no message; on load more the page is stepped back.
	 */
	private void doRes(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			if (obj.getInt("code") == AppCode.CODE_SUCCESS) {
				JSONObject data = obj.getJSONObject("data");
				String items = data.getString("items");
				int pageSize = data.getInt("pageSize");
				Type type = new TypeToken<List<SearchBean>>() {
				}.getType();
				List<SearchBean> mList = new Gson().fromJson(items, type);

				// First load and refresh replace the list; load more appends, so a 20-item page
				// followed by another 20 leaves 40 rows.
				if (state != AppConfig.ON_LOAD) {
					mData.clear();
				}
				mData.addAll(mList);

				// A full page suggests more may follow: with pageSize 10, 10 items keep load more
				// enabled, while 7 items switch it off.
				if (mList.size() >= pageSize) {
					xListView.setPullLoadEnable(true);
				} else {
					xListView.setPullLoadEnable(false);
				}
				mAdapter.notifyDataSetChanged();
			} else if (state == AppConfig.ON_LOAD) {
				pageNum--;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
