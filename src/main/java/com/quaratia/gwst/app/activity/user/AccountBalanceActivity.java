/*
 * Shows the user's balances in four tabs and a paged list of records for the selected tab. A tab
 * click sets type, highlights that tab through setDefault and restarts at page 0 through
 * initDatas; pull-to-refresh also restarts at page 0, and load-more advances pgnum. loadData sends
 * pgnum and type to LoadPointsList and tags each request with loadSeq so that only the latest
 * response is applied. doRes then fills the four balance texts, replaces or appends list rows
 * according to state, and enables load-more while fewer rows than the total are shown.
 */
package com.quaratia.gwst.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.user.BalanceListAdapter;
import com.quaratia.gwst.app.bean.BalanceListBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的余额
 */
public class AccountBalanceActivity extends BaseActivity {
    /**
     * Selected tab, 1 to 4, sent with every list request; it starts at 1 to match the tab
     * highlighted in initView.
     */
    private int type = 1;
    private TextView tv_content1;
    private TextView tv_content2;
    private TextView tv_content3;
    private TextView tv_type1;
    private TextView tv_type4;
    private TextView tv_type2;
    private TextView tv_type3;
    private TextView tv_content;
    private TextView tv_content4;
    private View view_tab1;
    private View view_tab2;
    private View view_tab3;
    private View view_tab4;

    private XListView xListView;
    private BalanceListAdapter mAdapter;
    private BalanceListBean mData;//base
    private List<BalanceListBean.BalanceItemsBean> mListData;//items数据
    /**
     * Whether the pending request replaces the list (refresh) or appends to it (load-more); it is
     * set before each loadData and read again when the response arrives.
     */
    private int state;
    /**
     * Page index starting at 0. Load-more increments it before requesting, and the failure paths
     * decrement it so the same page is asked for next time.
     */
    private int pgnum;
    /**
     * Raised on every request, and a response whose captured seq differs is ignored. For example,
     * tapping tab 2 (seq 5) and then tab 3 (seq 6) drops seq 5's late reply, so tab 2 rows never
     * appear under tab 3.
     */
    private int loadSeq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance);
        initNav("我的余额");
        initView();
        initDatas();
    }
    @Override
    protected void initView() {
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content1 = (TextView) findViewById(R.id.tv_content1);
        tv_content2 = (TextView) findViewById(R.id.tv_content2);
        tv_content3 = (TextView) findViewById(R.id.tv_content3);
        tv_content4 = (TextView) findViewById(R.id.tv_content4);
        tv_type1 = (TextView) findViewById(R.id.tv_type1);
        tv_type2 = (TextView) findViewById(R.id.tv_type2);
        tv_type3 = (TextView) findViewById(R.id.tv_type3);
        tv_type4 = (TextView) findViewById(R.id.tv_type4);
        view_tab1 = (View) findViewById(R.id.view_tab1);
        view_tab2 = (View) findViewById(R.id.view_tab2);
        view_tab3 = (View) findViewById(R.id.view_tab3);
        view_tab4 = (View) findViewById(R.id.view_tab4);
        xListView = (XListView)findViewById(R.id.xlistview);
        mData = new BalanceListBean();
        mListData = new ArrayList<BalanceListBean.BalanceItemsBean>();
        mAdapter = new BalanceListAdapter(mContext,mListData);
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                state=AppConfig.ON_REFRESH;
                // Refresh restarts at page 0, and doRes clears the list for any state other than
                // ON_LOAD.
                pgnum=0;
                loadData();
            }

            @Override
            public void onLoadMore() {
                state=AppConfig.ON_LOAD;
                pgnum++;
                loadData();
            }


        });
        xListView.setAdapter(mAdapter);
        // Highlights tab 1 at start to match the default type.
        setDefault();
        tv_type1.setSelected(true);
        tv_content1.setSelected(true);
        view_tab1.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_tab1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                setDefault();
                tv_type1.setSelected(true);
                tv_content1.setSelected(true);
                view_tab1.setVisibility(View.VISIBLE);
                initDatas();
            }
        });
        findViewById(R.id.ll_tab2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 2;
                setDefault();
                tv_type2.setSelected(true);
                tv_content2.setSelected(true);
                view_tab2.setVisibility(View.VISIBLE);
                initDatas();
            }
        });
        findViewById(R.id.ll_tab3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 3;
                setDefault();
                tv_type3.setSelected(true);
                tv_content3.setSelected(true);
                view_tab3.setVisibility(View.VISIBLE);
                initDatas();
            }
        });
        findViewById(R.id.ll_tab4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 4;
                setDefault();
                tv_type4.setSelected(true);
                tv_content4.setSelected(true);
                view_tab4.setVisibility(View.VISIBLE);
                initDatas();
            }
        });
    }
    @Override
    protected void initDatas() {
        pgnum=0;
        state=AppConfig.ON_REFRESH;
        loadData();
    }

    /**
     * Clears the selection on every tab and hides all four underline views, so the click handler
     * can then mark exactly one.
     */
    private void setDefault() {
        tv_type1.setSelected(false);
        tv_type2.setSelected(false);
        tv_type3.setSelected(false);
        tv_type4.setSelected(false);
        tv_content1.setSelected(false);
        tv_content2.setSelected(false);
        tv_content3.setSelected(false);
        tv_content4.setSelected(false);
        view_tab1.setVisibility(View.INVISIBLE);
        view_tab2.setVisibility(View.INVISIBLE);
        view_tab3.setVisibility(View.INVISIBLE);
        view_tab4.setVisibility(View.GONE);
    }

    private void loadData() {
        // Captured for this request and compared in the callbacks.
        final int seq = ++loadSeq;
        AsyncHttpClientUtil.getInstance(mContext).LoadPointsList(pgnum, type, new DefaultAsyncCallback(mContext){
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                if(seq!=loadSeq) return;
                doRes(res);
                // Both callbacks pass the list and state to onComplete and then show the empty
                // view when mListData has no rows.
                AccountBalanceActivity.this.onComplete(xListView,state);
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mListData.isEmpty());
            }

            @Override
            public void onFail(int code, String error) {
                super.onFail(code, error);
                if(seq!=loadSeq) return;
                // A failed load-more steps pgnum back so the next pull asks for the same page.
                if(state==AppConfig.ON_LOAD) pgnum--;
                AccountBalanceActivity.this.onComplete(xListView,state);
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mListData.isEmpty());
            }

            @Override
            public void sendStartMessage() {
                super.sendStartMessage();
                // Only when state is ON_FIRST_REFRESH does the start wait one second, by sleeping
                // the calling thread.
                if(state==AppConfig.ON_FIRST_REFRESH){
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
     * Parses a success response: the data object supplies the balance texts, the rows for the list
     * and a total count.
     */
    protected void doRes(String res) {
        try {
            JSONObject resObj = new JSONObject(res);
            if(resObj.getInt("code")==AppCode.CODE_SUCCESS){
                String data = new JSONObject(res).getString("data");
                Gson gson = new Gson();
                mData = gson.fromJson(data, BalanceListBean.class);
                // The four texts come from rechargePoints, commisionPoints, userpoints and
                // productPoints and are refreshed on every successful load, whichever tab is
                // selected.
                tv_content1.setText(new JSONObject(res).getJSONObject("data").getString("rechargePoints"));
                tv_content2.setText(new JSONObject(res).getJSONObject("data").getString("commisionPoints"));
                tv_content3.setText(new JSONObject(res).getJSONObject("data").getString("userpoints"));
                tv_content4.setText(new JSONObject(res).getJSONObject("data").getString("productPoints"));

                List<BalanceListBean.BalanceItemsBean> tempData = mData.getItems();
                if (state == AppConfig.ON_LOAD) {
                    //上拉
                } else {
                    //下拉
                    mListData.clear();
                }
                mListData.addAll(tempData);
                int total = new JSONObject(res).getJSONObject("data").getInt("total");
                // Load-more stays on while fewer rows than total are held. If pages held 10 rows
                // and total were 25, pages 0 and 1 give 20 rows, so it stays on, and page 2 brings
                // 25 and turns it off.
                if (mListData.size() < total)
                    xListView.setPullLoadEnable(true);
                else
                    xListView.setPullLoadEnable(false);
                mAdapter.notifyDataSetChanged();
            }else{
                // A non-success code empties the list on refresh so the previous tab's rows don't
                // remain; on load-more it keeps the rows and steps pgnum back.
                if(state!=AppConfig.ON_LOAD){
                    mListData.clear();
                    mAdapter.notifyDataSetChanged();
                }else{
                    pgnum--;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
