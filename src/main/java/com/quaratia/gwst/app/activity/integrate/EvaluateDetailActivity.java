/*
 * Shows a paged list of evaluations for either a seller or a product. A SID_KEY extra other than
 * -1 sends every load to loadCommGroupData by sid, and otherwise to loadCommProduct by pid. The
 * first load, pull-to-refresh and load-more share the pageNum and state fields. The callbacks read
 * state to decide whether to replace or append rows, and give back the page number when a
 * load-more fails. Each reply finally completes the list and refreshes the header from bean and
 * the evalStar extra.
 */
package com.quaratia.gwst.app.activity.integrate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.integrate.EvaluateDetailAdapter;
import com.quaratia.gwst.app.bean.SellerCommBean;
import com.quaratia.gwst.app.bean.SellerCommBean.SellerItemCommBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.widget.GradeView;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateDetailActivity extends BaseActivity {

	public static final String KEY_DATA = "KEY_DATA";
	public static final String KEY_EVALSTAR = "KEY_EVALSTAR";
	public static final String SID_KEY = "SID_KEY";
	public static final String PID_KEY = "PID_KEY";
	/**
	 * Starts as the intent extra and is replaced by each successful reply's data, and the header
	 * is only drawn while it is non-null.
	 */
	private SellerCommBean bean;
	private TextView score;
	private TextView total;
	private GradeView grade;
	private XListView xListView;
	private List<SellerItemCommBean> mData;
	private EvaluateDetailAdapter mAdapter;
	/**
	 * Passed in rather than loaded, and parsed with Float.parseFloat whenever the header is drawn,
	 * so it must be numeric.
	 */
	private String evalStar;
	private int pageNum;
	/**
	 * The callbacks read this field when they complete, not when the request was sent, so it
	 * reflects the latest request started.
	 */
	private int state;
	/**
	 * -1 means no seller was given and selects the product query.
	 */
	private int sid;
	private int pid;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_comm_detail);
		initNav("评价详情");
		// initDatas must come first because initView hands mAdapter to the list, and firstLoad
		// uses xListView bound in initView.
		initDatas();
		initView();
		firstLoad();
	}

	@Override
	protected void initView() {
		score = (TextView) findViewById(R.id.score);
		total = (TextView) findViewById(R.id.total);
		grade = (GradeView) findViewById(R.id.eltGrade);
		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Restarts at page 0, and because state is not ON_LOAD the reply clears the old
				// rows before adding.
				pageNum = 0;
				state = AppConfig.ON_REFRESH;
				if (sid != -1) {
					loadCommGroupData();
				} else {
					loadCommProduct();
				}
			}

			@Override
			public void onLoadMore() {
				// Advances before the request, and the callbacks step back if it fails.
				pageNum += 1;
				state = AppConfig.ON_LOAD;
				if (sid != -1) {
					loadCommGroupData();
				} else {
					loadCommProduct();

				}
			}
		});

	}

	@Override
	protected void initDatas() {
		Intent intent = getIntent();
		bean = (SellerCommBean) intent.getSerializableExtra(KEY_DATA);
		evalStar = intent.getStringExtra(KEY_EVALSTAR);
		sid = intent.getIntExtra(SID_KEY, -1);
		pid = intent.getIntExtra(PID_KEY, 0);
		// The adapter holds this same list, so clear, addAll and notifyDataSetChanged are enough
		// to update the view.
		mData = new ArrayList<SellerCommBean.SellerItemCommBean>();
		mAdapter = new EvaluateDetailAdapter(mContext, mData);

	}

	private void firstLoad() {
		pageNum = 0;
		state = AppConfig.ON_FIRST_REFRESH;
		xListView.fisrtRefresh();
		if (sid != -1) {
			loadCommGroupData();
		} else {
			loadCommProduct();
		}

	}

	private void loadCommGroupData() {
		AsyncHttpClientUtil.getInstance(mContext).loadBuySellserComm(sid,
				null, pageNum, new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.getInt("code") == AppCode.CODE_SUCCESS) {
								String json = object.getString("data");
								// The data object is parsed twice: whole into bean for the total,
								// and its items array separately into the row list.
								bean = new Gson().fromJson(json,
										SellerCommBean.class);
								Type type = new TypeToken<List<SellerItemCommBean>>() {
								}.getType();
								List<SellerItemCommBean> fromJson = new Gson()
										.fromJson(object.getJSONObject("data")
												.getString("items"), type);
								// Example: page 0 holds 10 rows, a load-more appends 10 for 20,
								// and a refresh clears them and keeps the new 10.
								if (state != AppConfig.ON_LOAD) {
									mData.clear();
								}
								mData.addAll(fromJson);
								mAdapter.notifyDataSetChanged();
								// Load-more stays enabled while the reported total exceeds the
								// number of rows shown so far. A non-numeric total makes
								// Integer.valueOf throw NumberFormatException, which the catch
								// does not handle, though finally still runs.
								if (Integer.valueOf(bean.getTotal()) > mData.size()) {

									xListView.setPullLoadEnable(true);

								} else {
									xListView.setPullLoadEnable(false);
								}
								mAdapter.notifyDataSetChanged();

							} else {
								Toast.makeText(mContext,
										object.getString("msg"),
										Toast.LENGTH_SHORT).show();
								// Rolling back means the next load-more asks for the same page
								// again.
								if (state == AppConfig.ON_LOAD) {
									pageNum -= 1;
								}
							}
						} catch (JSONException e) {
							// malformed response: the list is still completed below
						} finally {
							// Runs after success, an error code, or a JSONException alike, so the
							// list's refresh or load indicator always ends.
							onComplete(xListView, state);
							if (bean != null) {
								total.setText(bean.getTotal() + "人评价");
								grade.setSelectCnt(Float.parseFloat(evalStar));
								score.setText(evalStar + "分");
							}
						}

					}

					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						try {
							// Holds the calling thread for one second after the start message.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errorCode, String msg) {
						// A failed request only completes the list; the shown rows stay as they
						// were and a load-more gives its page number back.
						if (state == AppConfig.ON_LOAD) {
							pageNum -= 1;
						}
						onComplete(xListView, state);
					}
				});

	}

	/**
	 * Mirrors loadCommGroupData but queries by pid through loadBuyProductsComm, with identical
	 * reply handling.
	 */
	private void loadCommProduct() {
		AsyncHttpClientUtil.getInstance(mContext).loadBuyProductsComm(pid,
				null, pageNum, new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.getInt("code") == AppCode.CODE_SUCCESS) {
								String json = object.getString("data");
								bean = new Gson().fromJson(json,
										SellerCommBean.class);
								Type type = new TypeToken<List<SellerItemCommBean>>() {
								}.getType();
								List<SellerItemCommBean> fromJson = new Gson()
										.fromJson(object.getJSONObject("data")
												.getString("items"), type);
								if (state != AppConfig.ON_LOAD) {
									mData.clear();
								}
								mData.addAll(fromJson);
								mAdapter.notifyDataSetChanged();
								// Load-more stays enabled only while the reported total exceeds
								// the rows shown so far.
								if (Integer.valueOf(bean.getTotal()) > mData.size()) {

									xListView.setPullLoadEnable(true);

								} else {
									xListView.setPullLoadEnable(false);
								}
								mAdapter.notifyDataSetChanged();

							} else {
								Toast.makeText(mContext,
										object.getString("msg"),
										Toast.LENGTH_SHORT).show();
								if (state == AppConfig.ON_LOAD) {
									pageNum -= 1;
								}
							}
						} catch (JSONException e) {
							// malformed response: the list is still completed below
						} finally {
							// Ends the indicator whatever the outcome, then redraws the header if
							// a bean is available.
							onComplete(xListView, state);
							if (bean != null) {
								total.setText(bean.getTotal() + "人评价");
								grade.setSelectCnt(Float.parseFloat(evalStar));
								score.setText(evalStar + "分");
							}
						}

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
						// Only load-more moved pageNum forward, so only it is undone here.
						if (state == AppConfig.ON_LOAD) {
							pageNum -= 1;
						}
						onComplete(
								xListView,
								state);

					}
				});
	}
}
