/*
 * Shows a paged, pull-to-refresh list of videos and opens the player for a tapped item. state and
 * pageNum are shared by the list listener, loadData and doRes. Each trigger sets them before
 * calling loadData, and the response callbacks read them to decide whether to replace or append
 * rows and whether to undo a page step. firstLoad runs once from onCreate, after initView and
 * initDatas have built the list and adapter it uses.
 */
package com.quaratia.gwst.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.user.VideoListAdapter;
import com.quaratia.gwst.app.bean.VideoListBean;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoActivity extends BaseActivity {
	private VideoListAdapter mAdapter;
	/**
	 * The same list object is given to the adapter, so doRes changes it in place and then notifies
	 * the adapter.
	 */
	private List<VideoListBean> mData;
	private XListView xListView;
	private int levelType;
	private int pageNum;// 请求页数
	private int state;// 页面状态：0 首次加载，1 刷新，2 加载更多

	public static final String KEY_TYPE = "KEY_TYPE";
	public static final String KEY_TITLE = "KEY_TITLE";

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

	@Override
	protected void initDatas() {
		// 数据源直接赋值成员变量
		mData = new ArrayList<VideoListBean>();
		mAdapter = new VideoListAdapter(mContext, mData);
		xListView.setAdapter(mAdapter);
	}

	@Override
	protected void initView() {
		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			// 下拉刷新
			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				pageNum = 0;
				loadData();
			}

			// 加载更多
			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				// Load-more asks for the next page; onFail steps back, so a failed request for
				// page 3 returns pageNum to 2 and the next attempt asks for page 3 again.
				pageNum++;
				loadData();
			}

		});
		// 详情
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = AppIntent.getVideoPlayActivity(mContext);
				// Positions are offset by one in the list, so tapping position 1 opens mData index
				// 0.
				intent.putExtra("", mData.get(position -1).getId());
				startActivity(intent);
			}
		});

	}

	/**
	 * 用来主动加载刷新数据源
	 */
	private void firstLoad() {
		pageNum = 0;
		state = AppConfig.ON_FIRST_REFRESH;
		// Clears old rows before the request so the empty view reflects only the new result.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		xListView.fisrtRefresh();
		loadData();
	}

	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).getVideo(pageNum, 
				new DefaultAsyncCallback(mContext) {

					@Override
					public void onSuccess(String str) {
						super.onSuccess(str);
						doRes(str);
						onComplete(xListView,state);
						AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
					}

					@Override
					public void onFail(int statusCode, String content) {
						super.onFail(statusCode, content);
						// Only load-more moved the page forward; refresh and first load already
						// sit at page 0.
						if(state == AppConfig.ON_LOAD){
							pageNum--;
						}
						onComplete(xListView,state);
						AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
					}

					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						// Delays only the first load by one second.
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


	// 解析json
	private void doRes(String str){
		try {
			// Refresh and first load replace the list, while load-more appends to it.
			if(state != AppConfig.ON_LOAD)
				mData.clear();
			// Drops the first and last characters and removes every backslash, turning a quoted,
			// escaped array such as "[{\"id\":\"1\"}]" into a plain JSON array.
			String re = str.substring(1, str.length() - 1).replace("\\", "");
			JSONArray jsonarray = new JSONArray(re);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject job = jsonarray.getJSONObject(i);
				String id = job.getString("id");
				String title = job.getString("title");
				VideoListBean data = new VideoListBean();
				data.setId(id);
				data.setTitle(title);
				data.setUrl("www.baidu.com");
				mData.add(data);
			}
			// Paging is enabled only after a reply parses without error.
			xListView.setPullLoadEnable(true);
			mAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
