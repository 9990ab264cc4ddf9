/*
 * Shows the user's collection list, one page per request, in a swipe-menu list with
 * pull-to-refresh and load-more, and lets a row be deleted by swiping it. initView wires the
 * adapter and listeners, then initDatas starts firstLoad. Every load goes through loadData, whose
 * response reaches doRes on success or onFail on failure. The shared fields state and pageNum tell
 * doRes whether to replace or append rows, and let a failed load-more undo its page step. A
 * successful delete reloads from page 0 through firstLoad.
 */
package com.quaratia.gwst.app.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.user.CollectAdapter;
import com.quaratia.gwst.app.bean.CollectBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;
import com.quaratia.gwst.app.widget.swipemenu.SwipeMenu;
import com.quaratia.gwst.app.widget.swipemenu.SwipeMenuCreator;
import com.quaratia.gwst.app.widget.swipemenu.SwipeMenuItem;
import com.quaratia.gwst.app.widget.swipemenu.SwipeMenuListView;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectActivity extends BaseActivity {
	
	private SwipeMenuListView smlistView;
	
	/**
	 * The list the adapter renders; doRes changes it in place and then notifies the adapter, so it
	 * must stay the same instance that was handed to CollectAdapter.
	 */
	private List<CollectBean> mData;
	private CollectAdapter mAdapter;
	
	private int state;//0 first load 1 refresh 2 load more
	/**
	 * Page index requested next, starting at 0. Load-more increments it before the request, and
	 * any failure or non-success code decrements it again, so a retry asks for the same page.
	 */
	private int pageNum;
	
	/**
	 * Shown only around a delete request and handed to that request's callback.
	 */
	private LoadingDialog mLoadingDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_collect);
		initNav("我的收藏");
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		mLoadingDlg = new LoadingDialog(mContext);
		mData = new ArrayList<CollectBean>();
		mAdapter = new CollectAdapter(mContext, mData);
		smlistView = (SwipeMenuListView)findViewById(R.id.smlistview);
		smlistView.setAdapter(mAdapter);
		
		// Each row gets a single delete item, with its width taken from ScreenUtil.getPixel for
		// 110; because there is only one item, the click handler ignores the menu index.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(ScreenUtil.getPixel(mContext, 110));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        
        smlistView.setMenuCreator(creator);
        
        smlistView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				pageNum = 0;
				loadData();
			}
			
			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				// Example: after pages 0 and 1 have loaded, this requests page 2; if that fails,
				// onFail or doRes sets pageNum back to 1.
				pageNum++;
				loadData();
			}
		});
        
        smlistView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The swipe position indexes mData directly, and the bean's id is what
				// deleteCollect sends.
				CollectBean cb = mData.get(position);
				deleteCollect(cb.getId());
			}
		});
        
        smlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = AppIntent.getIProductDetailActivity(mContext);
				// The pid string is parsed with Integer.valueOf, which throws
				// NumberFormatException if it is not numeric.
				i.putExtra("PID_KEY", Integer.valueOf(mData.get(position - 1).getPid()));
				mContext.startActivity(i);
			}
		});
	}

	@Override
	protected void initDatas() {
		firstLoad();
	}
	
	/**
	 * Used both on first open and after a delete; ON_FIRST_REFRESH makes doRes clear the old rows
	 * before adding page 0.
	 */
	private void firstLoad(){
		state = AppConfig.ON_FIRST_REFRESH;
		smlistView.fisrtRefresh();
		pageNum = 0;
		loadData();
	}
	
	private void loadData(){
		AsyncHttpClientUtil.getInstance(mContext).LoadCollectList(pageNum, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				doRes(content);
			}
			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(int errorCode, String msg) {
				super.onFail(errorCode, msg);
				// Only load-more advanced pageNum, so only that state rolls it back.
				if (state == AppConfig.ON_LOAD) {
					pageNum--;
				}
				// Ends the load the same way doRes does in its finally block, passing the list and
				// the current state to the inherited onComplete.
				CollectActivity.this.onComplete(smlistView, state);
				AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}
		});
	}
	
	/**
	 * Parses the JSON envelope and, for the success code, turns data.items into CollectBean
	 * objects with Gson. The finally block runs on every outcome, including a JSONException or a
	 * non-success code, so the list's loading state always ends and the empty view always matches
	 * mData.
	 */
	private void doRes(String content){
		try {
			JSONObject jsonObject = new JSONObject(content);
			if (jsonObject.getInt("code") == AppCode.CODE_SUCCESS) {
				JSONObject data = jsonObject.getJSONObject("data");
				String items = data.getString("items");
				int pageSize = data.getInt("pageSize");
				
				Type collectType = new TypeToken<List<CollectBean>>(){}.getType();
				List<CollectBean> list = new Gson().fromJson(items, collectType);
				
				// First load and refresh replace the rows; only load-more appends to them.
				if (state != AppConfig.ON_LOAD) {
					mData.clear();
				}
				mData.addAll(list);
				
				// A full page means more may exist. With pageSize 10, getting 10 items enables
				// load-more; getting 7 disables it.
				if (list.size() >= pageSize) {
					smlistView.setPullLoadEnable(true);
				}else if (list.size() < pageSize) {
					smlistView.setPullLoadEnable(false);
				}			
				
				mAdapter.notifyDataSetChanged();
			}else {
				// Same rollback as in onFail: the requested page was not received.
				if (state == AppConfig.ON_LOAD) {
					pageNum--;
				}
				Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			onComplete(smlistView, state);
			AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
		}
	}
	
	/**
	 * Shows the loading dialog and hands it to the callback. On the success code the whole list
	 * reloads from page 0 rather than removing one row locally. The server's msg is toasted
	 * whether or not the code is success, and a parse failure shows a fixed toast instead.
	 */
	private void deleteCollect(String pid){
		mLoadingDlg.show();
		AsyncHttpClientUtil.getInstance(mContext).delCollect(pid, new DefaultAsyncCallback(mContext,mLoadingDlg) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getInt("code") == AppCode.CODE_SUCCESS) {
						firstLoad();
					}
					Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					Toast.makeText(mContext, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
