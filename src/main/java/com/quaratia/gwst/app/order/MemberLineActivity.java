/*
 * Shows a member's records in a pull-to-refresh list with two tabs, the order list and the line
 * list, fetched page by page for the UID passed in the intent. onCreate builds the views, then
 * initDatas requests the first page of orders. Tab clicks, pull-down and load-more reset or
 * advance pgnum and state, then call loadOrderList or LoadLineList according to type. Both loaders
 * pass the response to doRes, which replaces or appends to mListData according to state and
 * enables load-more when a full page came back. type, pgnum and state are shared by all callbacks,
 * so each response is checked against the tab that issued it.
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
import com.quaratia.gwst.app.order.adapter.MemberLineAdapter;
import com.quaratia.gwst.app.order.bean.LineBean;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberLineActivity extends BaseActivity {

    private XListView xListView;
    private List<LineBean> mListData;
    private MemberLineAdapter mAdapter;
    /**
     * Zero-based page index sent with each request. Load-more raises it by one, and a failed or
     * rejected load-more lowers it back, so a retry asks for the same page.
     */
    private int pgnum;
    /**
     * Holds AppConfig.ON_REFRESH or ON_LOAD for the request in flight. doRes uses it to choose
     * between clearing and appending, and the fail paths use it to decide whether to roll back
     * pgnum.
     */
    private int state;
    private String uid;//用户的UID
    private LoadingDialog mLoadingDialog;

    private String type = "1";//1:订单列表，2：线下列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_line_list);
        // Read before initDatas so that the first request already carries the member's UID.
        uid = getIntent().getStringExtra("UID");
        String title = getIntent().getStringExtra("TITLE");
        initNav(title);
        initView();
        initDatas();
    }

    @Override
    protected void initView() {
        // The dialog is shown before any request, so the first order load started from initDatas
        // runs under it; the same dialog is handed to each request callback.
        mLoadingDialog = new LoadingDialog(mContext);
        mLoadingDialog.show();
        xListView = (XListView) findViewById(R.id.xlistview);
        mListData = new ArrayList<LineBean>();
        mAdapter = new MemberLineAdapter(mContext, mListData);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                state = AppConfig.ON_REFRESH;
                // Pull-down always restarts from page 0 of whichever tab is active.
                pgnum = 0;
                if ("1".equals(type)) {
                    loadOrderList();
                } else {
                    LoadLineList();
                }
            }

            @Override
            public void onLoadMore() {
                state = AppConfig.ON_LOAD;
                pgnum += 1;
                if ("1".equals(type)) {
                    loadOrderList();
                } else {
                    LoadLineList();
                }
            }
        });
        xListView.setAdapter(mAdapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(MemberLineActivity.this, UnderLineDetailActivity.class);
                // Item positions are one ahead of mListData indexes, e.g. position 1 opens
                // mListData.get(0).
                intent.putExtra("OID", mListData.get(position - 1).getOid());
                intent.putExtra("TYPE", mListData.get(position - 1).getType());
                startActivity(intent);
            }
        });

        final View view_tab1 = findViewById(R.id.view_tab1);
        final View view_tab2 = findViewById(R.id.view_tab2);
        findViewById(R.id.tv_tab1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingDialog.show();
                view_tab1.setVisibility(View.VISIBLE);
                view_tab2.setVisibility(View.INVISIBLE);
                // Switching tabs resets paging and uses ON_REFRESH, so doRes clears the previous
                // tab's rows instead of appending to them.
                pgnum = 0;
                state = AppConfig.ON_REFRESH;
                // type is set before the request starts because the loader snapshots it as
                // reqType.
                type = "1";
                loadOrderList();
            }
        });
        findViewById(R.id.tv_tab2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingDialog.show();
                view_tab1.setVisibility(View.INVISIBLE);
                view_tab2.setVisibility(View.VISIBLE);
                pgnum = 0;
                state = AppConfig.ON_REFRESH;
                type = "2";
                LoadLineList();
            }
        });


    }

    @Override
    protected void initDatas() {
        pgnum = 0;
        state = AppConfig.ON_REFRESH;
        loadOrderList();
    }

    private void LoadLineList() {
        // Snapshot of the tab this request belongs to. If the user switches tabs before the reply
        // arrives, the reply is ignored, so it cannot overwrite the other tab's rows or change its
        // paging.
        final String reqType = type;
        AsyncHttpClientUtil.getInstance(mContext).LoadLineList(uid, pgnum + "", new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void sendStartMessage() {
                super.sendStartMessage();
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
                if (!reqType.equals(MemberLineActivity.this.type)) return;

                doRes(content);
                onComplete(xListView, state);
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mListData.isEmpty());
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {
                super.onFail(errorNo, errorMsg);
                System.out.println("------------fail" + errorMsg);
                if (!reqType.equals(MemberLineActivity.this.type)) return;
                // A failed load-more undoes the increment made in onLoadMore, e.g. pgnum 3 goes
                // back to 2.
                if (state == AppConfig.ON_LOAD) pgnum -= 1;
                onComplete(xListView, state);
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mListData.isEmpty());
            }

        });
    }

    private void loadOrderList() {
        final String reqType = type;
        AsyncHttpClientUtil.getInstance(mContext).loadOrderList(uid, 7, pgnum, new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void sendStartMessage() {
                super.sendStartMessage();
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!reqType.equals(MemberLineActivity.this.type)) return;
                doRes(content);
                onComplete(xListView, state);
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mListData.isEmpty());
            }

            @Override
            public void onFail(int errorNo, String errorMsg) {
                if (!reqType.equals(MemberLineActivity.this.type)) return;
                // Same rollback as in LoadLineList, applied only when the reply still belongs to
                // the order tab.
                if (state == AppConfig.ON_LOAD) pgnum -= 1;
                onComplete(xListView, state);
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mListData.isEmpty());
            }

        });
    }

    protected void doRes(String content) {
        try {
            System.out.println("-----------" + content);
            JSONObject jsonObject = new JSONObject(content);
            int code = jsonObject.getInt("code");
            if (code == AppCode.CODE_SUCCESS) {
                // pageSize is the server's page length; it is compared below with the number of
                // items received to tell a full page from the last one.
                int pageSize = jsonObject.getJSONObject("data").getInt("pageSize");
                String items = jsonObject.getJSONObject("data").getString("items");
                Type type = new TypeToken<List<LineBean>>() {
                }.getType();
                Gson gson = new Gson();
                List<LineBean> temp = gson.fromJson(items, type);
                // Refresh and tab switches replace the list; only ON_LOAD appends to it.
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
            } else {
                // On a non-success code a refresh empties the list so the empty view appears. A
                // load-more keeps the rows and rolls pgnum back so the same page is requested next
                // time.
                if (state != AppConfig.ON_LOAD) {
                    mListData.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    pgnum -= 1;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable content during load-more also rolls the page back.
            if (state == AppConfig.ON_LOAD) pgnum -= 1;
        }
    }

}
