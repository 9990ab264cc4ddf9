/*
 * Shows a paged, pull-to-refresh list of the store's promotions and lets the user publish, edit or
 * bulk-delete them. Every fetch goes through loadData, whose reply doRes parses into mData, the
 * list the adapter displays. The state field records which gesture started the fetch, so doRes
 * knows whether to replace or append and onFail knows whether to undo the page step. onResume
 * restarts from page zero each time the screen comes back. Deleting sends the chosen IDs, then
 * reloads from the first page whatever the server answers.
 */
package com.quaratia.gwst.app.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.store.CouponManageAdapter;
import com.quaratia.gwst.app.bean.PromotionListBean;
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

public class CouponManageActivity extends BaseActivity {
	private CouponManageAdapter mAdapter;
	/**
	 * Backing list handed to mAdapter; it is changed in place and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<PromotionListBean> mData;
	private XListView xlistview;
	/**
	 * Zero-based page index sent with each list request.
	 */
	private int pageNum = 0;
	// 是否全选
	private boolean isSelected = false;
	/**
	 * Holds AppConfig.ON_FIRST_REFRESH, ON_REFRESH or ON_LOAD, set before each loadData call and
	 * read when the reply or failure arrives.
	 */
	private int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_coupon);
		initNav2("优惠管理", true, true);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate also refreshes the list after returning from the
		// edit screen.
		initDatas();
	}

	@Override
	protected void initView() {
		mData = new ArrayList<PromotionListBean>();
		mAdapter = new CouponManageAdapter(mContext, mData);
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setAdapter(mAdapter);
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
				// The page is advanced before the request; onFail steps it back if the request
				// fails.
				pageNum++;
				loadData();
			}
		});

		// 删除
		findViewById(R.id.delete_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String ids = "";
						List<String> chooseData = mAdapter.getChooseData();
						if (chooseData.size() == 0) {
							Toast.makeText(mContext, "请至少选择一个商品",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Builds a comma-separated ID string with a trailing comma, e.g. IDs "3"
						// and "7" give "3,7,".
						for (String string : chooseData) {
							ids = ids + string + ",";
						}
						// The selection is cleared before the request is sent, so the choices are
						// gone even if the delete fails.
						chooseData.clear();
						loadDelete(ids);
					}
				});
		findViewById(R.id.selectAll_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<String> chooseData = mAdapter.getChooseData();
						// Each tap flips the flag; both branches work only on the promotion IDs of
						// rows currently in mData.
						if (isSelected) {
							findViewById(R.id.chooseBtn_small).setSelected(
									false);
							for (int i = 0; i < mData.size(); i++) {
								chooseData.remove(mData.get(i).getPromotionId());
							}
							mAdapter.notifyDataSetChanged();
							isSelected = false;
						} else {
							findViewById(R.id.chooseBtn_small).setSelected(
									true);
							for (int i = 0; i < mData.size(); i++) {
								// The contains check keeps an ID from being added twice when some
								// rows were already picked one by one.
								if (!chooseData.contains(mData.get(i).getPromotionId())) {
									chooseData.add(mData.get(i).getPromotionId());
								}
							}
							mAdapter.notifyDataSetChanged();
							isSelected = true;
						}
					}
				});
		findViewById(R.id.release_shop).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 发布
						Intent getEditPromotionActivity = AppIntent
								.getEditPromotionActivity(mContext);
						// Status 1 is sent from the publish button; onEdit below sends 2 together
						// with KEY_ID.
						getEditPromotionActivity.putExtra(
								"KEY_STATUS",
								1);
						startActivity(getEditPromotionActivity);
					}
				});
		mAdapter.setCouponMangerListener(new CouponManageAdapter.CouponMangerListener() {
			@Override
			public void onEdit(PromotionListBean bean) {
				Intent getEditPromotionActivity = AppIntent
						.getEditPromotionActivity(mContext);
				getEditPromotionActivity.putExtra("KEY_STATUS",
						2);
				getEditPromotionActivity.putExtra("KEY_ID",
						bean.getPromotionId());
				startActivity(getEditPromotionActivity);
			}
		});
	}

	@Override
	protected void initDatas() {
		firstLoad();
	}

	private void firstLoad() {
		// Resets paging and empties the list before the fetch, so old rows are not shown while the
		// first page loads.
		pageNum = 0;
		state = AppConfig.ON_FIRST_REFRESH;
		xlistview.fisrtRefresh();
		mData.clear();
		mAdapter.notifyDataSetChanged();
		loadData();
	}

	@Override
	protected void setRightBtnClick(boolean show, TextView rightBtn) {
		super.setRightBtnClick(show, rightBtn);
		// When show is true, selection mode is on: choose boxes shown, publish button hidden and
		// the edit bar shown; false reverses all three.
		rightBtn.setText(show ? "完成" : "编辑");
		mAdapter.ShowChoose(show);
		findViewById(R.id.release_shop).setVisibility(show ? View.GONE : View.VISIBLE);
		findViewById(R.id.edit_v).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 加载优惠摘要
	 */
	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).loadPromotionList(pageNum,
				new DefaultAsyncCallback(mContext) {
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
					public void onFail(int failCode, String fail) {
						// Only a load-more advanced pageNum, so only that case is rolled back.
						if (state == AppConfig.ON_LOAD) {
							pageNum--;
						}
						onComplete(xlistview, state);
						AnimationUtil.toggleEmptyView(
								findViewById(R.id.contanierEmpty),
								mData.size() == 0);
					}
				});
	}

	/**
	 * 处理返回
	 * 
	 * @param content
	 */
	private void doRes(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			if (jsonObject.getInt("code") == AppCode.CODE_SUCCESS) {
				JSONObject jsonObject2 = new JSONObject(
						jsonObject.getString("data"));
				// total is the server's count of all promotions, compared below with the rows held
				// to decide whether more pages exist.
				int total = jsonObject2.getInt("total");
				String string2 = jsonObject2.getString("items");

				Type type = new TypeToken<List<PromotionListBean>>() {
				}.getType();
				Gson gson = new Gson();
				List<PromotionListBean> fromJson = gson.fromJson(string2, type);
				// A first load or refresh replaces the list; only load-more appends.
				if (state != AppConfig.ON_LOAD) {
					mData.clear();
				}
				mData.addAll(fromJson);
				mAdapter.notifyDataSetChanged();
				// For example, a total of 25 with 20 rows loaded keeps load-more on; once 25 rows
				// are held, it is turned off.
				if (mData.size() >= total) {
					xlistview.setPullLoadEnable(false);
				} else {
					xlistview.setPullLoadEnable(true);
				}
			} else {
				Toast.makeText(mContext, jsonObject.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs even on a parse error or non-success code, so onComplete is called for this
			// state and the empty view matches mData.
			onComplete(xlistview, state);
			AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty),
					mData.size() == 0);
		}
	}

	/**
	 * 删除动作
	 * 
	 * @param ids
	 */
	private void loadDelete(String ids) {
		AsyncHttpClientUtil.getInstance(mContext).deletePromotion(ids,
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							if (jsonObject.getInt("code") == AppCode.CODE_SUCCESS) {
								Toast.makeText(mContext, "操作成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext,
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Reloading from page zero in finally refreshes the list after
							// success, server error or unparsable reply alike.
							firstLoad();
						}
					}
				});
	}
}
