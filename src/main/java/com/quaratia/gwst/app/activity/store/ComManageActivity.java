/*
 * Shows a shop's product list with category, sort and filter dropdown panels, paged loading and
 * batch delete, list and unlist actions in edit mode. Every onResume runs initDatas, which fetches
 * the category, filter and sort choices and then the first page of products. Choosing a category
 * or sort, or confirming filters, stores cateId, orderby or mScreenJSONArray and calls firstLoad.
 * loadData sends those values with pageNum, and doRes replaces or appends items depending on
 * state. The flags isShowCate, isShowSort and isShowScreen record which panel is open, and
 * closeAllView keeps at most one of them set.
 */
package com.quaratia.gwst.app.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.store.CateAdapter;
import com.quaratia.gwst.app.adapter.store.ComMangerAdapter;
import com.quaratia.gwst.app.adapter.store.RadioAdapter;
import com.quaratia.gwst.app.adapter.store.ScreenAdapter;
import com.quaratia.gwst.app.adapter.store.SortAdapter;
import com.quaratia.gwst.app.bean.ScreenBean;
import com.quaratia.gwst.app.bean.SortBean;
import com.quaratia.gwst.app.bean.StoreProductBean;
import com.quaratia.gwst.app.bean.TypeTwoBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.widget.dialog.ChooseDateDialog;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 商品管理
 * 
 */
public class ComManageActivity extends BaseActivity {
	/**
	 * Zero-based page index sent with each product request. Refresh and firstLoad reset it to 0
	 * and load-more adds one; a failed load-more takes that step back.
	 */
	private int pageNum = 0;
	private XListView xlistview;
	// 0 首次加载, 1 刷新, 2 加载更多
	private int state;
	/**
	 * Filter entries shaped as {key, value}, appended by the filter adapter callbacks and sent
	 * whole with every product request.
	 */
	private JSONArray mScreenJSONArray;
	private ComMangerAdapter mAdapter;
	/**
	 * Backing list of mAdapter: cleared by firstLoad and by a first load or refresh response, and
	 * appended to by load-more responses.
	 */
	private List<StoreProductBean> mData;
	private CateAdapter mCateAdapter;
	private List<TypeTwoBean> mCateData;
	private CateAdapter mCateSubAdapter;
	private List<TypeTwoBean> mCateSubData;
	private SortAdapter mSortAdapter;
	private List<SortBean> mSortData;
	private ScreenAdapter mScreenAdapter;
	private List<ScreenBean> mScreenData;

	/**
	 * At most one of these three flags is true at a time, because each open action calls
	 * closeAllView before setting its own flag.
	 */
	private boolean isShowScreen;
	private boolean isShowSort;
	private boolean isShowCate;

	/**
	 * Both stay null until the user picks a category or sort option; they are passed to the
	 * request unchanged.
	 */
	private String cateId;
	private String orderby;
	private int screenWidth;
	private int screenHeight;
	private ChooseDateDialog mChooseDateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_store_commanger);
		initNav2("商品管理", true, true);
		initView();
	}

	@Override
	protected void initView() {
		// Screen size sets the panel heights: category and filter panels take 6/10 of the height
		// and the sort panel 55/100, e.g. 1152 and 1056 pixels on a 1920-pixel-tall screen.
		screenWidth = ScreenUtil.getScreenWidth(mContext);
		screenHeight = ScreenUtil.getScreenHeight(mContext);
		mScreenJSONArray = new JSONArray();
		mChooseDateDialog = new ChooseDateDialog(mContext);
		findViewById(R.id.CateConv).setLayoutParams(
				new LinearLayout.LayoutParams(screenWidth, screenHeight * 6 / 10));
		findViewById(R.id.SortConv).setLayoutParams(
				new LinearLayout.LayoutParams(screenWidth, screenHeight * 55 / 100));
		findViewById(R.id.ScreenConv).setLayoutParams(
				new LinearLayout.LayoutParams(screenWidth, screenHeight * 6 / 10));
		final View cateBtn = findViewById(R.id.cate_btn);
		final View sortBtn = findViewById(R.id.sort_btn);
		final View screenBtn = findViewById(R.id.screen_btn);
		final View cateView = findViewById(R.id.cateView);
		final View sortView = findViewById(R.id.sortView);
		final View screenView = findViewById(R.id.screenView);
		// A tab button closes its own panel if open; otherwise it deselects the other two buttons,
		// closes their panels and opens its own.
		cateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowCate) {
					cateBtn.setSelected(false);
					isShowCate = false;
				} else {
					cateBtn.setSelected(true);
					sortBtn.setSelected(false);
					screenBtn.setSelected(false);
					// Runs while isShowCate is still false, so only an open sort or filter panel
					// is animated closed.
					closeAllView(cateView, sortView, screenView);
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
					sortBtn.setSelected(true);
					cateBtn.setSelected(false);
					screenBtn.setSelected(false);
					closeAllView(cateView, sortView, screenView);
					isShowSort = true;
				}
				AnimationUtil.toggleView(sortView, isShowSort);
			}
		});
		screenBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowScreen) {
					screenBtn.setSelected(false);
					isShowScreen = false;
				} else {
					screenBtn.setSelected(true);
					sortBtn.setSelected(false);
					cateBtn.setSelected(false);
					closeAllView(cateView, sortView, screenView);
					isShowScreen = true;
				}
				AnimationUtil.toggleView(screenView, isShowScreen);
			}
		});
		// A tap on the panel itself, outside its lists, dismisses it.
		cateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cateBtn.setSelected(false);
				closeAllView(cateView, sortView, screenView);
			}
		});
		sortView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sortBtn.setSelected(false);
				closeAllView(cateView, sortView, screenView);
			}
		});
		screenView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				screenBtn.setSelected(false);
				closeAllView(cateView, sortView, screenView);
			}
		});
		ListView cateLv = (ListView) findViewById(R.id.ListView_cate);
		mCateData = new ArrayList<TypeTwoBean>();
		mCateAdapter = new CateAdapter(mCateData, mContext, true);
		cateLv.setAdapter(mCateAdapter);
		// Tapping a top-level category does not filter products; it loads that category's children
		// into the second list.
		mCateAdapter.setOnCateListener(new CateAdapter.CateListener() {

			@Override
			public void onItem(TypeTwoBean bean) {
				loadTypeTwo(false, String.valueOf(bean.getTid()));
			}
		});
		ListView cateSubLv = (ListView) findViewById(R.id.ListView_subcate);
		mCateSubData = new ArrayList<TypeTwoBean>();
		mCateSubAdapter = new CateAdapter(mCateSubData, mContext, false);
		cateSubLv.setAdapter(mCateSubAdapter);
		// Choosing a subcategory commits it: it updates the label, stores its id as cateId, closes
		// the panel and reloads from page 0.
		mCateSubAdapter.setOnCateListener(new CateAdapter.CateListener() {

			@Override
			public void onItem(TypeTwoBean bean) {
				setAllText(bean.getTitle());
				cateId = String.valueOf(bean.getTid());
				cateBtn.setSelected(false);
				closeAllView(cateView, sortView, screenView);
				firstLoad();
			}
		});
		ListView sortListView = (ListView) findViewById(R.id.ListView_sort);
		mSortData = new ArrayList<SortBean>();
		mSortAdapter = new SortAdapter(mContext, mSortData);
		sortListView.setAdapter(mSortAdapter);
		// Choosing a sort option stores its value as orderby and reloads from page 0, the same way
		// a subcategory choice does.
		mSortAdapter.setOnSortListener(new SortAdapter.SortListener() {

			@Override
			public void onItem(SortBean bean) {
				setSortText(bean.getOptName());
				orderby = bean.getOptValue();
				sortBtn.setSelected(false);
				closeAllView(cateView, sortView, screenView);
				firstLoad();
			}
		});
		ListView screenLv = (ListView) findViewById(R.id.Screenlistview);
		mScreenData = new ArrayList<ScreenBean>();
		mScreenAdapter = new ScreenAdapter(mContext, mScreenData);
		screenLv.setAdapter(mScreenAdapter);
		// Each callback fills the JSONObject handed over by the adapter with key set to the
		// parameter name and value set to the chosen or typed value, then appends it to
		// mScreenJSONArray. Products are reloaded only when screenItem_btn is pressed.
		mScreenAdapter.setOnScreenListener(new ScreenAdapter.ScreenListener() {
			@Override
			public RadioAdapter.RadioListener onRadioImte() {
				return new RadioAdapter.RadioListener() {

					@Override
					public void onItem(ScreenBean.OptItemsBean optItem, ScreenBean item, JSONObject obj) {
						try {
							obj.put("key", item.getParName());
							obj.put("value", optItem.getSubOptValue());
							mScreenJSONArray.put(obj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
			}

			@Override
			public void onEditItem(ScreenBean bean, String msg, JSONObject obj) {
				try {
					obj.put("key", bean.getParName());
					obj.put("value", msg);
					mScreenJSONArray.put(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTimeItem(final ScreenBean bean, final TextView tv, final JSONObject obj) {
				mChooseDateDialog.show();
				mChooseDateDialog.setOnChooseDateDialogListener(new ChooseDateDialog.ChooseDateDialogListener() {

					@Override
					public void onSubmitClick(String msg) {
						tv.setText(msg);
						try {
							obj.put("key", bean.getParName());
							obj.put("value", msg);
							mScreenJSONArray.put(obj);
							Log.d("tag", msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		// Applies the gathered filters: closes the panel and reloads from page 0.
		findViewById(R.id.screenItem_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				screenBtn.setSelected(false);
				closeAllView(cateView, sortView, screenView);
				firstLoad();
			}
		});
		mData = new ArrayList<StoreProductBean>();
		mAdapter = new ComMangerAdapter(mContext, mData);
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setAdapter(mAdapter);
		// Pull-to-refresh asks for page 0 again; load-more asks for the next page. state tells
		// doRes whether to replace the list or append to it.
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageNum = 0;
				state = AppConfig.ON_REFRESH;
				loadData();
			}

			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				pageNum++;
				loadData();
			}
		});

		// 删除
		findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ids are joined with a trailing comma, e.g. selections "12" and "15" give
				// "12,15,". The selection list is cleared before the request is sent.
				String proString = "";
				List<String> chooseData = mAdapter.getChooseData();
				if (chooseData.size() == 0) {
					Toast.makeText(mContext, "请至少选择一个商品", Toast.LENGTH_SHORT).show();
					return;
				}
				for (String string : chooseData) {
					proString += string + ",";
				}
				chooseData.clear();
				loadDelete(proString);
			}
		});
		// 上架
		findViewById(R.id.putaway).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same id joining as delete; status 1 lists the selected products.
				String proString = "";
				List<String> chooseData = mAdapter.getChooseData();
				if (chooseData.size() == 0) {
					Toast.makeText(mContext, "请至少选择一个商品", Toast.LENGTH_SHORT).show();
					return;
				}
				for (String string : chooseData) {
					proString += string + ",";
				}
				chooseData.clear();
				loadPutaWay(proString, 1);
			}
		});
		// 下架
		findViewById(R.id.downaway).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same id joining as delete; status 0 unlists the selected products.
				String proString = "";
				List<String> chooseData = mAdapter.getChooseData();
				if (chooseData.size() == 0) {
					Toast.makeText(mContext, "请至少选择一个商品", Toast.LENGTH_SHORT).show();
					return;
				}
				for (String string : chooseData) {
					proString += string + ",";
				}
				chooseData.clear();
				loadPutaWay(proString, 0);
			}
		});

		// 发布商品
		findViewById(R.id.release_shop).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getReleaseShopAactivity(mContext));
			}
		});

		// Both actions parse the product id with Integer.valueOf and pass it as an int extra; edit
		// also sets EDIT_KEY so the release screen opens for editing.
		mAdapter.setOnComMangerListener(new ComMangerAdapter.ComMangerListener() {
			@Override
			public void onItem(StoreProductBean bean) {
				Intent intent = AppIntent.getIProductDetailActivity(mContext);
				intent.putExtra("PID_KEY", Integer.valueOf(bean.getProductId()));
				startActivity(intent);
			}

			@Override
			public void onEdit(StoreProductBean bean) {
				Intent intent = AppIntent.getReleaseShopAactivity(mContext);
				intent.putExtra("EDIT_KEY", true);
				intent.putExtra("PRODUCTID_KEY", Integer.valueOf(bean.getProductId()));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}

	@Override
	protected void initDatas() {
		// Four independent asynchronous requests; loadTypeTwo with true and a null id fills the
		// top-level category list.
		loadTypeTwo(true, null);
		loadScreenData();
		loadSortData();
		firstLoad();
	}

	/**
	 * Clears the list at once so old items are not shown while the first page loads, and starts
	 * the list's loading header.
	 */
	private void firstLoad() {
		pageNum = 0;
		state = AppConfig.ON_FIRST_REFRESH;
		xlistview.fisrtRefresh();
		mData.clear();
		mAdapter.notifyDataSetChanged();
		loadData();
	}

	@Override
	protected void setRightBtnClick(boolean isRightBtnSelected, TextView rightBtn) {
		super.setRightBtnClick(isRightBtnSelected, rightBtn);
		rightBtn.setText(isRightBtnSelected ? "完成" : "编辑");
		mAdapter.ShowChoose(isRightBtnSelected);
		ShowButtomBtn(isRightBtnSelected);
	}

	// 加载商品分类, isCate 为 true 时加载一级分类, 否则加载 id 下的子分类
	private void loadTypeTwo(final boolean isCate, String id) {
		AsyncHttpClientUtil.getInstance(mContext).loadTypeTwo(id, 1, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					int code = object.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						String itemsStr = object.getJSONObject("data").getString("items");
						Type type = new TypeToken<List<TypeTwoBean>>() {
						}.getType();
						List<TypeTwoBean> items = new Gson().fromJson(itemsStr, type);
						if (isCate) {
							mCateData.clear();
							mCateData.addAll(items);
							mCateAdapter.notifyDataSetChanged();
						} else {
							mCateSubData.clear();
							mCateSubData.addAll(items);
							mCateSubAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 加载排序方式
	private void loadSortData() {
		// Fills the sort option list from data.items; a non-success code leaves it unchanged.
		AsyncHttpClientUtil.getInstance(mContext).loadQueryOrderDic(1, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					int code = object.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						String itemsStr = object.getJSONObject("data").getString("items");
						Type type = new TypeToken<List<SortBean>>() {
						}.getType();
						List<SortBean> items = new Gson().fromJson(itemsStr, type);
						mSortData.clear();
						mSortData.addAll(items);
						mSortAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 加载筛选
	private void loadScreenData() {
		// Fills the filter definitions from data.items; the filter adapter builds its rows from
		// these.
		AsyncHttpClientUtil.getInstance(mContext).loadOptionDic(1, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					int code = object.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						String itemsStr = object.getJSONObject("data").getString("items");
						Type type = new TypeToken<List<ScreenBean>>() {
						}.getType();
						List<ScreenBean> items = new Gson().fromJson(itemsStr, type);
						mScreenData.clear();
						mScreenData.addAll(items);
						mScreenAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 加载商品
	private void loadData() {
		// Request carries the current pageNum, cateId, orderby and all filter entries gathered so
		// far.
		AsyncHttpClientUtil.getInstance(mContext).loadShopProductList(pageNum, cateId, orderby, mScreenJSONArray,
				new DefaultAsyncCallback(mContext) {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						doRes(content);
					}

					// Waits one second on the calling thread when the request starts.
					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// A failed load-more rolls pageNum back so the next attempt asks for the same
					// page. The loading indicator is stopped and the empty view is shown if no
					// items are loaded.
					@Override
					public void onFail(int failCode, String msg) {
						if (state == AppConfig.ON_LOAD) {
							pageNum--;
						}
						onComplete(xlistview, state);
						AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.size() == 0 ? true
								: false);
					}

				});
	}

	/**
	 * On success, adds the parsed items and enables load-more only while fewer items are loaded
	 * than total: with total 25 and pages of 10, 20 < 25 keeps it on and 25 turns it off. Any
	 * other code disables load-more and shows the server's msg.
	 */
	private void doRes(String content) {
		try {
			JSONObject object = new JSONObject(content);
			int code = object.getInt("code");
			if (code == AppCode.CODE_SUCCESS) {
				JSONObject dataObj = new JSONObject(object.getString("data"));
				int total = dataObj.getInt("total");
				String itemsStr = dataObj.getString("items");
				Type type = new TypeToken<List<StoreProductBean>>() {
				}.getType();
				List<StoreProductBean> items = new Gson().fromJson(itemsStr, type);
				// First load and refresh replace the list; only the ON_LOAD state appends.
				if (state != AppConfig.ON_LOAD) {
					mData.clear();
				}
				mData.addAll(items);
				mAdapter.notifyDataSetChanged();
				if (mData.size() < total) {
					xlistview.setPullLoadEnable(true);
				} else {
					xlistview.setPullLoadEnable(false);
				}
			} else {
				xlistview.setPullLoadEnable(false);
				Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on every outcome, including a parse error, so the header or footer stops and
			// the empty view matches the list.
			onComplete(xlistview, state);
			AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.size() == 0 ? true : false);
		}
	}

	/**
	 * Deletes the comma-joined ids, then reloads from page 0 in finally, whether the code was
	 * success, an error code or unparsable JSON.
	 */
	private void loadDelete(String ids) {
		AsyncHttpClientUtil.getInstance(mContext).loadDelete(ids, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					int code = object.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					firstLoad();
				}
			}
		});
	}

	// 上下架 status=1上 status=0下
	private void loadPutaWay(String ids, int status) {
		AsyncHttpClientUtil.getInstance(mContext).loadPutaWay(ids, status, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject object = new JSONObject(content);
					int code = object.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					firstLoad();
				}
			}
		});
	}

	/**
	 * Edit mode hides the release button and shows the bar holding delete, list and unlist.
	 */
	private void ShowButtomBtn(boolean isRightBtnSelected) {
		findViewById(R.id.release_shop).setVisibility(isRightBtnSelected ? View.GONE : View.VISIBLE);
		findViewById(R.id.edit_v).setVisibility(isRightBtnSelected ? View.VISIBLE : View.GONE);
	}

	/**
	 * Closes only the panels whose flag is set, so closed panels are not animated again. It does
	 * not change button selection; callers deselect the buttons themselves.
	 */
	private void closeAllView(View v1, View v2, View v3) {
		if (isShowCate == true) {
			isShowCate = false;
			AnimationUtil.toggleView(v1, isShowCate);
		}
		if (isShowSort == true) {
			isShowSort = false;
			AnimationUtil.toggleView(v2, isShowSort);
		}
		if (isShowScreen == true) {
			isShowScreen = false;
			AnimationUtil.toggleView(v3, isShowScreen);
		}
	}

	/**
	 * Shows the chosen subcategory title on the category tab.
	 */
	private void setAllText(String content) {
		((TextView) findViewById(R.id.all_item_txt)).setText(content);
	}

	/**
	 * Shows the chosen sort option name on the sort tab.
	 */
	private void setSortText(String content) {
		((TextView) findViewById(R.id.sort_item_txt)).setText(content);
	}
}
