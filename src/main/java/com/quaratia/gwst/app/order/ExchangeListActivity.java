/*
 * Shows a paged withdrawal list for type 2 along with two tip lines, plus a button that opens the
 * withdraw screen with KEY_TYPE 2. Every onResume calls initDatas, which reloads page 0 in refresh
 * state, so coming back to this screen refreshes the list. Refresh and load-more set state and
 * pgnum before loadData. doRes and the failure path read them back to replace or append rows and
 * to undo a failed page step.
 */
package com.quaratia.gwst.app.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.order.adapter.ExchangeAdapter;
import com.quaratia.gwst.app.order.bean.ExchangeBean;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeListActivity extends BaseActivity {
    private XListView xListView;
    private List<ExchangeBean> mListData;
    private ExchangeAdapter mAdapter;

    /**
     * Kind of load in flight; it decides in doRes whether rows are cleared before new ones are
     * added.
     */
    private int state = AppConfig.ON_FIRST_REFRESH;
    private int pgnum = 0;
    /**
     * Both tip views are filled from tips1 and tips2 on each successful reply, load-more pages
     * included.
     */
    private TextView tv_tip1;
    private TextView tv_tip2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_list);
        initNav("积分提现");
        initView();
    }

    @Override protected void initView() {
        tv_tip1 = (TextView) findViewById(R.id.tv_tip1);
        tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
        xListView = (XListView) findViewById(R.id.xlistview);
        mListData = new ArrayList<ExchangeBean>();
        mAdapter = new ExchangeAdapter(mContext, mListData);
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override public void onRefresh() {
                state = AppConfig.ON_REFRESH;
                pgnum = 0;
                loadData();
            }

            @Override public void onLoadMore() {
                state = AppConfig.ON_LOAD;

                // Moves to the next page before asking; a failed or non-success reply moves it
                // back.
                pgnum += 1;
                loadData();
            }
        });
        xListView.setAdapter(mAdapter);

        findViewById(R.id.tv_apply).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(AppIntent.getMyWithdrawActivity(mContext).putExtra("KEY_TYPE", 2));
            }
        });

    }

    @Override protected void onResume() {
        super.onResume();
        initDatas();
    }

    @Override
    protected void initDatas() {
        // Uses refresh rather than first-refresh state, so the one-second start pause is skipped
        // and existing rows are replaced when the reply arrives.
        state = AppConfig.ON_REFRESH;
        pgnum = 0;
        loadData();
    }

    /**
     * Resets to page 0 in first-refresh state and shows the list's refresh indicator before
     * requesting.
     */
    private void firstLoad() {
        pgnum = 0;
        state = AppConfig.ON_FIRST_REFRESH;
        mAdapter.notifyDataSetChanged();
        xListView.fisrtRefresh();
        loadData();
    }

    private void loadData() {
        // Sends the current page number with the fixed type 2.
        AsyncHttpClientUtil.getInstance(mContext).withdrawInfo(pgnum, 2,
                new DefaultAsyncCallback(mContext) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        System.out.println("---------" + content);
                        doRes(content);
                        ExchangeListActivity.this.onComplete(xListView, state);
                        AnimationUtil.toggleEmptyView(
                                ExchangeListActivity.this.findViewById(R.id.contanierEmpty),
                                mListData.isEmpty());
                    }

                    @Override
                    public void onFail(int statusCode, String strMsg) {
                        super.onFail(statusCode, strMsg);
                        // Undo applies to load-more only, so page 0 stays at 0.
                        if (state == AppConfig.ON_LOAD && pgnum > 0) {
                            pgnum -= 1;
                        }
                        ExchangeListActivity.this.onComplete(xListView, state);
                        AnimationUtil.toggleEmptyView(
                                ExchangeListActivity.this.findViewById(R.id.contanierEmpty),
                                mListData.isEmpty());
                    }

                    @Override
                    public void sendStartMessage() {
                        super.sendStartMessage();
                        // Only first-refresh loads pause for one second at start.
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
     * Reads pageSize, tips1, tips2 and items in that order. A missing key throws and skips every
     * later step; for example, missing items leaves the tips updated but the rows as they were.
     */
    protected void doRes(String str) {
        try {
            JSONObject object = new JSONObject(str);
            if (object.getInt("code") == AppCode.CODE_SUCCESS) {
                int pagesize = object.getJSONObject("data").getInt("pageSize");

                JSONObject jsonObject = object.getJSONObject("data");
                tv_tip1.setText(jsonObject.getString("tips1"));
                tv_tip2.setText(jsonObject.getString("tips2"));

                String data = jsonObject.getString("items");
                Type type = new TypeToken<List<ExchangeBean>>() {
                }.getType();
                Gson gson = new Gson();
                List<ExchangeBean> mList = gson.fromJson(data, type);
                if (state != AppConfig.ON_LOAD) {
                    mListData.clear();
                }
                mListData.addAll(mList);
                // A page shorter than pageSize disables load-more. For example, with pageSize 20,
                // a page of 20 items keeps it on and 5 items turn it off.
                if (mList.size() < pagesize) {
                    xListView.setPullLoadEnable(false);
                } else {
                    xListView.setPullLoadEnable(true);
                }
                mAdapter.notifyDataSetChanged();
            } else if (state == AppConfig.ON_LOAD && pgnum > 0) {
                pgnum -= 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
