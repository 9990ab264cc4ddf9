/*
 * Shows a paged list of point records for a type taken from the TYPE extra; "1" picks one title
 * and any other value picks the other. The same type goes to the request and to the adapter.
 * Refresh, load-more and the first load each set state and pgnum before calling loadData, and the
 * callbacks read both back. doRes uses state to replace or append rows, while the failure paths
 * use it to undo a page step. Tapping a row opens UnderLineDetailActivity with that record's oid
 * and type.
 */
package com.quaratia.gwst.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.order.adapter.AmountListAdapter;
import com.quaratia.gwst.app.order.bean.PointBean;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AmountListActivity extends BaseActivity {
    private XListView xListView;
    private List<PointBean> mListData;
    private AmountListAdapter mAdapter;

    /**
     * Which kind of load is in flight. It is read by doRes and the callbacks after the reply, so
     * it must be set before loadData is called.
     */
    private int state = AppConfig.ON_FIRST_REFRESH;
    /**
     * Zero-based page index, sent as a string; load-more raises it before the request and failures
     * lower it again.
     */
    private int pgnum = 0;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amount_list);
        type = getIntent().getStringExtra("TYPE");
        initNav("1".equals(type) ? "赠送权明细" : "基点明细");
        initView();
        initDatas();
        firstLoad();
    }

    @Override
    protected void initView() {
        xListView = (XListView) findViewById(R.id.xlistview);
        mListData = new ArrayList<PointBean>();
        mAdapter = new AmountListAdapter(mContext, mListData, type);
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                state = AppConfig.ON_REFRESH;
                pgnum = 0;
                loadData();
            }

            @Override
            public void onLoadMore() {
                state = AppConfig.ON_LOAD;

                // Advances the page before the request; a failed or non-success reply steps it
                // back so the next load-more asks for the same page.
                pgnum += 1;
                loadData();
            }
        });
        xListView.setAdapter(mAdapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is offset by one to index mListData, so position 1 reads element 0.
                startActivity(new Intent(AmountListActivity.this, UnderLineDetailActivity.class)
                        .putExtra("OID", mListData.get(position - 1).getOid())
                        .putExtra("TYPE", mListData.get(position - 1).getType()));
            }
        });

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
        AsyncHttpClientUtil.getInstance(mContext).LoadPointList(type, pgnum + "",
                new DefaultAsyncCallback(mContext) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        System.out.println("-----------" + content);
                        doRes(content);
                        // Ends the indicator for the current state, then shows the empty view only
                        // when no rows are held.
                        AmountListActivity.this.onComplete(xListView, state);
                        AnimationUtil.toggleEmptyView(
                                AmountListActivity.this.findViewById(R.id.contanierEmpty),
                                mListData.isEmpty());
                    }

                    @Override
                    public void onFail(int statusCode, String strMsg) {
                        super.onFail(statusCode, strMsg);
                        // Rolls back the page that onLoadMore advanced; for example, a failed
                        // request for page 2 leaves pgnum at 1. Page 0 is never lowered.
                        if (state == AppConfig.ON_LOAD && pgnum > 0) {
                            pgnum -= 1;
                        }
                        AmountListActivity.this.onComplete(xListView, state);
                        AnimationUtil.toggleEmptyView(
                                AmountListActivity.this.findViewById(R.id.contanierEmpty),
                                mListData.isEmpty());
                    }

                    @Override
                    public void sendStartMessage() {
                        super.sendStartMessage();
                        // Pauses one second at start, but only for the first load.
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

    @Override
    protected void initDatas() {

    }

    /**
     * On success, a refresh replaces the rows and a load-more appends them. A page shorter than
     * pageSize turns off further load-more; with pageSize 10, a reply of 7 items disables it while
     * 10 items keeps it on.
     */
    protected void doRes(String str) {
        try {
            JSONObject object = new JSONObject(str);
            if (object.getInt("code") == AppCode.CODE_SUCCESS) {
                int pagesize = object.getJSONObject("data").getInt("pageSize");
                String data = object.getJSONObject("data").getString("items");
                // The items array is read as a List of PointBean through a TypeToken, because the
                // generic type is erased at runtime.
                Type type = new TypeToken<List<PointBean>>() {
                }.getType();
                Gson gson = new Gson();
                List<PointBean> mList = gson.fromJson(data, type);
                if (state != AppConfig.ON_LOAD) {
                    mListData.clear();
                }
                mListData.addAll(mList);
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
