/*
 * Shows a paged list of promotion sellers, filtered by a two-level category and ordered by a sort
 * code chosen from slide-down panels. initView wires the panels, the category, subcategory and
 * sort lists and the pull-to-refresh list. initDatas then reads the starting category from the
 * intent and starts the first load. Each list reload goes through firstLoad, onRefresh or
 * onLoadMore, which set pageNum and state before loadData sends tid, sort and pageNum. doRes then
 * replaces or appends rows according to state, and a sequence counter drops answers from requests
 * that a newer one has superseded.
 */
package com.quaratia.gwst.app.activity.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.integrate.CateAdapter;
import com.quaratia.gwst.app.adapter.integrate.SortAdapter;
import com.quaratia.gwst.app.adapter.integrate.SubAdapter;
import com.quaratia.gwst.app.adapter.promotion.PromotionListAdapter;
import com.quaratia.gwst.app.bean.PromotionListSellBean;
import com.quaratia.gwst.app.bean.TypeTwoBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionListActivity extends BaseActivity {
	private PromotionListAdapter mAdapter;
	private List<PromotionListSellBean> mData;
	/**
	 * Zero-based page index sent to the server; load-more raises it before the request and the
	 * failure paths lower it again, so a failed page is asked for again next time.
	 */
	private int pageNum;
	/**
	 * Counts loadData calls; each request keeps its own number and its answer is used only while
	 * that number is still the latest.
	 */
	private int loadSeq;
	/**
	 * Sort code sent with each list request, taken from column 0 of the chosen AppConfig.SORTDATA
	 * row.
	 */
	private String sort = "0";
	/**
	 * Which kind of load is running (first, refresh or load-more); doRes and the fail handler read
	 * it to decide whether to keep existing rows and whether to roll back pageNum.
	 */
	private int state;
	private XListView xlistview;
	private int w;
	private int position;
	// cate
	private CateAdapter mCateAdapter;
	private List<TypeTwoBean> mCateData;
	private ListView subListView;
	/**
	 * Track whether each slide-down panel is open, so the buttons toggle and closeAllView only
	 * hides a panel that is showing.
	 */
	private boolean isShowCate = false;
	private boolean isShowSort = false;
	private SortAdapter mSortAdapter;
	private SubAdapter mSubAdapter;
	private List<TypeTwoBean> mSubData;
	/**
	 * Category id sent with list and subcategory requests; set from the intent, the category list
	 * or the subcategory list.
	 */
	private int tid;
	/**
	 * Intent extra keys read in initDatas: the starting category id (default 0) and the navigation
	 * title.
	 */
	public final static String KEY_TID = "KEY_TID";
	public final static String KEY_TITLE = "KEY_TITLE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion_list);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		w = ScreenUtil.getScreenWidth(mContext);
		// The category panel is a square as wide as the screen; the sort panel below gets the same
		// width and half that height, e.g. 1080x1080 and 1080x540.
		LinearLayout.LayoutParams popParams = new LinearLayout.LayoutParams(w, w);
		final View cateView = findViewById(R.id.contanierCate);
		findViewById(R.id.CateView).setLayoutParams(popParams);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(w, w / 2);
		final View sortView = findViewById(R.id.contanierSort);
		findViewById(R.id.SortView).setLayoutParams(params2);
		final View cateBtn = findViewById(R.id.Btn_cate);
		final View sortBtn = findViewById(R.id.Btn_sort);

		cateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowCate = false;
				AnimationUtil.toggleView(cateView, isShowCate);
			}
		});

		sortView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowSort = false;
				AnimationUtil.toggleView(sortView, isShowSort);
			}
		});

		cateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == 6) {
					loadSubData(10);
				}
				// When opening, closeAllView runs while isShowCate is still false, so it hides
				// only the sort panel before this one opens.
				if (isShowCate) {
					cateBtn.setSelected(false);
					isShowCate = false;
				} else {
					sortBtn.setSelected(false);
					cateBtn.setSelected(true);
					closeAllView(cateView, sortView);
					isShowCate = true;
				}
				AnimationUtil.toggleView(cateView, isShowCate);
			}
		});

		sortBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowSort) {
					sortBtn.setSelected(false);
					isShowSort = false;
				} else {
					cateBtn.setSelected(false);
					sortBtn.setSelected(true);
					closeAllView(cateView, sortView);
					isShowSort = true;
				}
				AnimationUtil.toggleView(sortView, isShowSort);
			}
		});

		mCateData = new ArrayList<TypeTwoBean>();
		ListView listView = (ListView) findViewById(R.id.ListView_cate);
		subListView = (ListView) findViewById(R.id.ListView_subcate);
		mCateAdapter = new CateAdapter(mContext, mCateData);
		listView.setAdapter(mCateAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 applies its category at once and hides the subcategory list; any other row
				// only fills the subcategory list and waits for a pick there before reloading.
				if (position == 0) {
					tid = mCateData.get(position).getTid();
					mCateAdapter.setSelectPosition(position);
					setCateTxt(mCateData.get(position).getTitle());
					initNav(mCateData.get(position).getTitle());
					subListView.setVisibility(View.INVISIBLE);
					closeAllView(cateView, sortView);
					firstLoad();
				} else {
					tid = mCateData.get(position).getTid();
					mCateAdapter.setSelectPosition(position);
					setCateTxt(mCateData.get(position).getTitle());
					initNav(mCateData.get(position).getTitle());
					subListView.setVisibility(View.VISIBLE);
					loadSubData(tid);
				}

			}
		});
		mSubData = new ArrayList<TypeTwoBean>();
		mSubAdapter = new SubAdapter(mContext, mSubData);
		subListView.setAdapter(mSubAdapter);
		// Picking a subcategory narrows tid to that subcategory, reloads from page 0 and closes
		// the category panel.
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSubAdapter.setSelectPosition(position);
				isShowCate = false;

				tid = mSubData.get(position).getTid();
				firstLoad();
				cateBtn.setSelected(false);
				AnimationUtil.toggleView(cateView, isShowCate);
			}
		});
		mSortAdapter = new SortAdapter(mContext, AppConfig.SORTDATA);
		ListView sortLv = (ListView) findViewById(R.id.ListView_sort);
		sortLv.setAdapter(mSortAdapter);
		sortLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each SORTDATA row holds the code sent to the server in column 0 and the label
				// shown on the sort button in column 1.
				sort = AppConfig.SORTDATA[position][0];
				setSortTxt(AppConfig.SORTDATA[position][1]);
				mSortAdapter.setSelectPosition(position);
				isShowSort = false;
				firstLoad();
				sortBtn.setSelected(false);
				AnimationUtil.toggleView(sortView, isShowSort);
			}
		});

		xlistview = (XListView) findViewById(R.id.xlistview);
		mData = new ArrayList<PromotionListSellBean>();
		mAdapter = new PromotionListAdapter(mData, mContext);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts from page 0 and uses state 1, so doRes replaces the shown
				// rows.
				pageNum = 0;
				state = AppConfig.ON_REFRESH;
				loadData();
			}

			@Override
			public void onLoadMore() {
				// The page number is raised before the request; if it fails, onFail or doRes
				// lowers it back.
				state = AppConfig.ON_LOAD;
				pageNum++;
				loadData();
			}
		});

		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter id rather than the click position indexes mData, so header and
				// footer rows, whose id is negative, open nothing.
				int index = (int) id;
				if (index >= 0) {
					Intent intent = AppIntent.getPromotionSellerDetailActivity(mContext);
					intent.putExtra("SID_KEY", mData.get(index).getSid());
					startActivity(intent);
				}

			}
		});

		findViewById(R.id.nav_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getSearchActivity(mContext);
				startActivity(intent);

			}
		});

	}

	@Override
	protected void initDatas() {
		// Starts with row 0 of the category list selected and the subcategory list hidden, then
		// loads subcategories for the intent's category and the top-level list (null parent).
		tid = getIntent().getIntExtra(KEY_TID, 0);
		mCateAdapter.setSelectPosition(0);
		subListView.setVisibility(View.INVISIBLE);
		String title = getIntent().getStringExtra(KEY_TITLE);
		loadSubData(tid);
		loadTypeData();
		setCateTxt("全部");
		setSortTxt("智能排序");
		initNav(title, true, true);

		firstLoad();
	}

	/**
	 * Resets to page 0 and empties the shown rows before asking, so rows from the previous filter
	 * or sort do not stay visible while the new page loads.
	 */
	private void firstLoad() {
		pageNum = 0;
		state = AppConfig.ON_FIRST_REFRESH;
		xlistview.fisrtRefresh();
		mData.clear();
		mAdapter.notifyDataSetChanged();
		loadData();
	}

	private void loadSubData(int t) {
		AsyncHttpClientUtil.getInstance(mContext).loadPromotionTypeTwo(String.valueOf(t), 1, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);
				try {
					JSONObject root = new JSONObject(res);
					if (root.getInt("code") == AppCode.CODE_SUCCESS) {

						String data = root.getJSONObject("data").getString("items");
						Type listType = new TypeToken<List<TypeTwoBean>>() {
						}.getType();
						Gson gson = new Gson();
						List<TypeTwoBean> list = gson.fromJson(data, listType);
						// A success replaces the subcategory rows; any other code leaves the
						// current rows and shows no message.
						mSubData.clear();

						mSubData.addAll(list);
						mSubAdapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loadData() {
		// If the user changes filter during a load, e.g. request 1 is pending when request 2
		// starts, request 1's answer arrives with seq 1 while loadSeq is 2 and is dropped.
		final int seq = ++loadSeq;
		AsyncHttpClientUtil.getInstance(mContext).promotionSellerList(tid, sort, pageNum, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);
				if (seq != loadSeq) {
					return;
				}
				doRes(res);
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
			public void onFail(int code, String msg) {
				if (seq != loadSeq) {
					return;
				}
				// Only a load-more moved pageNum forward, so only it is undone; the list header or
				// footer is then stopped and the empty view matches the kept rows.
				if (state == AppConfig.ON_LOAD) {
					pageNum--;
				}
				PromotionListActivity.this.onComplete(xlistview, state);
				AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.size() == 0);
			}
		});
	}

	private void doRes(String res) {
		try {
			JSONObject root = new JSONObject(res);
			if (root.getInt("code") == AppCode.CODE_SUCCESS) {
				JSONObject data = new JSONObject(root.getString("data"));
				// pageSize from the response is compared with the returned row count to decide if
				// another page may exist.
				int pageSize = data.getInt("pageSize");
				String items = data.getString("items");
				Type listType = new TypeToken<List<PromotionListSellBean>>() {
				}.getType();
				Gson gson = new Gson();
				List<PromotionListSellBean> list = gson.fromJson(items, listType);
				// state 2 means "load more": keep the pages already shown
				if (state != AppConfig.ON_LOAD) {
					mData.clear();
				}
				mData.addAll(list);
				mAdapter.notifyDataSetChanged();

				// A full page suggests more rows, e.g. pageSize 10 with 10 items enables
				// load-more, while 7 items disables it.
				if (list.size() >= pageSize) {
					xlistview.setPullLoadEnable(true);
				} else {
					xlistview.setPullLoadEnable(false);
				}
			} else {
				// A non-success code on load-more undoes the page increment so the same page is
				// asked for again; the server's msg is shown as a toast.
				if (state == AppConfig.ON_LOAD) {
					pageNum--;
				}
				String message = root.getString("msg");
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs after success, an error code or a JSON parse failure alike, so the list's
			// loading indicator always stops and the empty view shows whenever no rows are left.
			onComplete(xlistview, state);
			AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.size() == 0);
		}
	}

	private void loadTypeData() {
		// A null parent id asks for the top-level categories; a success replaces the category
		// rows, any other code shows the server's msg.
		AsyncHttpClientUtil.getInstance(mContext).loadPromotionTypeTwo(null, 1, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);
				try {
					JSONObject root = new JSONObject(res);
					if (root.getInt("code") == AppCode.CODE_SUCCESS) {

						JSONObject data = new JSONObject(root.getString("data"));
						String items = data.getString("items");
						Type listType = new TypeToken<List<TypeTwoBean>>() {
						}.getType();
						Gson gson = new Gson();
						List<TypeTwoBean> list = gson.fromJson(items, listType);
						mCateData.clear();

						mCateData.addAll(list);
						mCateAdapter.notifyDataSetChanged();
					} else {
						String message = root.getString("msg");
						Toast.makeText(PromotionListActivity.this.mContext, message, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	/**
	 * Hides each panel that is open and clears its flag; panels already closed are not animated
	 * again.
	 */
	private void closeAllView(View view, View view2) {
		if (isShowCate) {
			isShowCate = false;
			AnimationUtil.toggleView(view, isShowCate);
		}
		if (isShowSort) {
			isShowSort = false;
			AnimationUtil.toggleView(view2, isShowSort);
		}

	}

	private void setCateTxt(String txt) {
		((TextView) findViewById(R.id.TextView_cate)).setText(txt);
	}

	private void setSortTxt(String txt) {
		((TextView) findViewById(R.id.TextView_sort)).setText(txt);
	}

}
