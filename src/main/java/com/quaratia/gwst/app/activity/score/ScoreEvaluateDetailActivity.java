/*
 * Lists the reviews of a points product page by page, with pull-to-refresh and load-more. A header
 * shows the review count and a star score passed in by the launching screen. onCreate reads the
 * intent and creates the adapter before initView attaches it, then firstLoad requests page 0.
 * Every request goes through loadCommProduct, whose callback uses the shared pageNum and state to
 * decide whether to replace or append rows and whether to undo a page step.
 */
package com.quaratia.gwst.app.activity.score;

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

public class ScoreEvaluateDetailActivity extends BaseActivity {
	/**
	 * Starts as the intent's bean and is replaced by each parsed response; the header is filled
	 * only while it is non-null.
	 */
	private SellerCommBean bean;
	public static final String KEY_DATA = "KEY_DATA";
	public static final String KEY_EVALSTAR = "KEY_EVALSTAR";
	public static final String PID_KEY = "PID_KEY";
	private XListView xListView;
	private TextView total;
	private GradeView grade;
	private int pageNum;
	private int state;
	private List<SellerCommBean.SellerItemCommBean> mData;
	private EvaluateDetailAdapter mAdapter;
	private TextView score;
	/**
	 * Star score for the header; taken from the intent, never from a response.
	 */
	private String evalStar;
	private String pid;

	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_comm_detail);
		initNav("评价详情");
		initDatas();
		initView();
		firstLoad();

	}

	private void firstLoad() {
		// state marks the kind of load: 0 first load, 1 pull-to-refresh, 2 load more. pageNum counts
		// pages from 0.
		pageNum = 0;
		state = AppConfig.ON_FIRST_REFRESH;
		xListView.fisrtRefresh();
		loadCommProduct();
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
				pageNum = 0;
				state = AppConfig.ON_REFRESH;
				loadCommProduct();
			}

			@Override
			public void onLoadMore() {// 加载更多
				// The page counter moves before the request; failure paths step it back so the
				// next load-more asks for the same page.
				pageNum++;
				state = AppConfig.ON_LOAD;
				loadCommProduct();
			}
		});
	}

	@Override
	protected void initDatas() {

		Intent intent = getIntent();
		bean = (SellerCommBean) intent.getSerializableExtra(KEY_DATA);
		evalStar = intent.getStringExtra(KEY_EVALSTAR);
		pid = intent.getStringExtra(PID_KEY);
		mData = new ArrayList<SellerCommBean.SellerItemCommBean>();
		mAdapter = new EvaluateDetailAdapter(mContext, mData);

	}

	private void loadCommProduct() {
		AsyncHttpClientUtil.getInstance(mContext).loadScoreProductsComm(pid,
				null, pageNum, new DefaultAsyncCallback(mContext) {
					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						try {
							// Blocks the thread that calls sendStartMessage for one second before
							// the request goes on.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int code, String content) {
						// Only a load-more advanced pageNum, so only that case rolls it back; a
						// refresh already sits at page 0.
						if (state == AppConfig.ON_LOAD) {
							pageNum--;
						}
						ScoreEvaluateDetailActivity.this.onComplete(xListView, state);

					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);

						try {
							JSONObject object = new JSONObject(content);
							int code = object.getInt("code");
							if (code == AppCode.CODE_SUCCESS) {
								String data = object.getString("data");
								Gson gson = new Gson();
								// The data object is parsed once into bean for its total, and its
								// items array again into the row list.
								bean = gson.fromJson(data, SellerCommBean.class);
								Type constType = new TypeToken<List<SellerCommBean.SellerItemCommBean>>() {
								}.getType();
								List<SellerCommBean.SellerItemCommBean> beans = gson.fromJson(object
										.getJSONObject("data").getString("items"),
										constType);
								// A first load or a refresh replaces the rows; a load-more appends
								// them.
								if (state != AppConfig.ON_LOAD) {
									mData.clear();
								}
								mData.addAll(beans);
								mAdapter.notifyDataSetChanged();
								// total must be integer text; with total "25", 20 loaded rows keep
								// load-more on, and 25 rows switch it off.
								if (Integer.valueOf(bean.getTotal()) > mData.size()) {
									xListView.setPullLoadEnable(true);// 加载更多
								} else {
									xListView.setPullLoadEnable(false);
								}
								
								
								mAdapter.notifyDataSetChanged();
							} else {
								Toast.makeText(mContext,
										object.getString("msg"),
										Toast.LENGTH_SHORT).show();
								if (state == AppConfig.ON_LOAD) {
									pageNum--;
								}
							}
						} catch (JSONException e) {
							// the list and header are restored in finally
						} finally {
							// This finally block runs after success, an error code or a parse
							// error, so onComplete gets the current state whatever the response.
							ScoreEvaluateDetailActivity.this.onComplete(xListView, state);
							if(bean != null){
								total.setText(bean.getTotal() + "人评价");
								grade.setSelectCnt(Float
										.parseFloat(evalStar));
								score.setText(evalStar + "分");
							}
						}
					}
				});
	}

}
