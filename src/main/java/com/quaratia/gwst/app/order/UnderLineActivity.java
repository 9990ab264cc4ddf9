/*
 * Shows a paged, pull-to-refresh list of line records whose kind is chosen by the TYPE extra,
 * which also picks the title. onCreate builds the list, then firstLoad marks the first request as
 * ON_FIRST_REFRESH, starts the list's refresh display and calls loadData. Pull-down and load-more
 * set state and pgnum before calling loadData. doRes then replaces or appends mListData according
 * to state. Tapping a row opens UnderLineDetailActivity with that row's OID and TYPE.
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
import com.quaratia.gwst.app.order.adapter.UnderLineAdapter;
import com.quaratia.gwst.app.order.bean.LineBean;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UnderLineActivity extends BaseActivity {

    private XListView xListView;
    private List<LineBean> mListData;
    private UnderLineAdapter mAdapter;
    private int pgnum;
    private int state;

    private String type;//1:做单列表  2：线下订单列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_under_line_list);
        // The same TYPE value is sent with every request in loadData and also decides the title.
        type = getIntent().getStringExtra("TYPE");
        initNav("1".equals(type) ? "做单列表" : "线下订单");
        initView();
        initDatas();
        // firstLoad runs after initView because it uses xListView and mAdapter, which are created
        // there.
        firstLoad();
    }

    @Override
    protected void initView() {
        xListView = (XListView) findViewById(R.id.xlistview);
        mListData = new ArrayList<LineBean>();
        mAdapter = new UnderLineAdapter(mContext, mListData);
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
                pgnum += 1;
                loadData();
            }
        });
        xListView.setAdapter(mAdapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(UnderLineActivity.this, UnderLineDetailActivity.class);
                // Item positions are one ahead of mListData indexes, e.g. position 1 opens
                // mListData.get(0).
                intent.putExtra("OID", mListData.get(position - 1).getOid());
                intent.putExtra("TYPE", mListData.get(position - 1).getType());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    private void firstLoad() {
        pgnum = 0;
        // ON_FIRST_REFRESH is the only state for which sendStartMessage pauses. doRes treats it
        // like a refresh by clearing the list.
        state = AppConfig.ON_FIRST_REFRESH;
        mAdapter.notifyDataSetChanged();
        xListView.fisrtRefresh();
        loadData();
    }

    private void loadData() {
        AsyncHttpClientUtil.getInstance(mContext).LoadOrderList(type, pgnum + "", new DefaultAsyncCallback(mContext) {
            @Override
            public void sendStartMessage() {
                super.sendStartMessage();
                // The one-second pause applies only to the first load, not to later pull-downs or
                // load-more.
                if (state == AppConfig.ON_FIRST_REFRESH) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                doRes(content);
                onComplete(xListView, state);
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mListData.isEmpty());
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {
                super.onFail(errorNo, errorMsg);
                // pgnum is lowered only for a failed load-more and never below 0, e.g. a failed
                // request for page 2 goes back to 1.
                if (state == AppConfig.ON_LOAD && pgnum > 0) pgnum -= 1;
                onComplete(xListView, state);
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mListData.isEmpty());
            }
        });
    }

    protected void doRes(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            int code = jsonObject.getInt("code");
            if (code == AppCode.CODE_SUCCESS) {
                int pageSize = jsonObject.getJSONObject("data").getInt("pageSize");
                String items = jsonObject.getJSONObject("data").getString("items");
                Type type = new TypeToken<List<LineBean>>() {
                }.getType();
                Gson gson = new Gson();
                List<LineBean> temp = gson.fromJson(items, type);
                // Every state except ON_LOAD, including the first load, replaces the rows.
                if (state != AppConfig.ON_LOAD) mListData.clear();
                mListData.addAll(temp);
                // A full page means more may follow. With pageSize 10, receiving 10 items keeps
                // load-more on, while receiving 7 turns it off.
                if (temp.size() >= pageSize) {
                    xListView.setPullLoadEnable(true);
                } else {
                    xListView.setPullLoadEnable(false);
                }
                mAdapter.notifyDataSetChanged();
            } else if (state == AppConfig.ON_LOAD && pgnum > 0) {
                pgnum -= 1;
            }
        } catch (JSONException e) {
            // Every JSON read happens before the list is touched, so a JSONException leaves the
            // rows and pgnum as they were.
            e.printStackTrace();
        }
    }
}
