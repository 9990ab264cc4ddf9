/*
 * Shows a paged list of balance entries. Every onResume reloads page 0; pull-to-refresh resets
 * pgnum to 0 and load-more increments it before calling loadData. Each request captures the state
 * and page it was sent with, so a reply is dropped if the mode has changed and a failed load-more
 * rolls the page back. doRes replaces the list on refresh or appends to it on load, and passes
 * productPoints to MyLoanMoneyActivity.setNum.
 */
package com.quaratia.gwst.app.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.user.MyLoanMoneyActivity;
import com.quaratia.gwst.app.adapter.user.WithdrawInfoAdapter;
import com.quaratia.gwst.app.bean.BalanceListBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.fragment.BaseFragment;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawInfoFragment extends BaseFragment {
    private WithdrawInfoAdapter mAdapter;
    private XListView xListView;
    private List<BalanceListBean.BalanceItemsBean> mData;
    /**
     * Zero-based page index of the last requested page.
     */
    private int pgnum;
    // 1: refresh, 2: load more
    private int state;
    private int type;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_withdraw_info, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onActivityCreated makes the first page refresh every time
        // the fragment becomes visible again.
        initDatas();
    }
    
    @Override
    protected void initView() {
        type = getArguments().getInt("type");
        xListView = (XListView) findViewById(R.id.xlistview);
        mData = new ArrayList<BalanceListBean.BalanceItemsBean>();
        mAdapter = new WithdrawInfoAdapter(mContext, mData);
        xListView.setAdapter(mAdapter);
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
                pgnum++;
                loadData();
            }
        });
    }

    @Override
    protected void initDatas() {
        pgnum = 0;
        state = AppConfig.ON_REFRESH;
        loadData();
    }

    private void loadData() {
        // Copies are taken because state and pgnum can change while the request is in flight.
        final int reqState = state;
        final int reqPg = pgnum;
        AsyncHttpClientUtil.getInstance(mContext).LoadPointsList(pgnum,
                4, new DefaultAsyncCallback(mContext) {

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // Stale replies are discarded. For example, if a load-more is sent and the
                        // user then refreshes, the load-more reply carries ON_LOAD while state is
                        // ON_REFRESH, so it is ignored.
                        if (reqState == state) {
                            doRes(content);
                        }
                        onComplete(xListView, reqState);
                        AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
                    }

                    @Override
                    public void onFail(int errCode, String errInfo) {
                        super.onFail(errCode, errInfo);
                        // Undoes the increment from onLoadMore only if no newer request has
                        // changed the page. For example, a failed request for page 3 sets pgnum
                        // back to 2, so the next load-more asks for page 3 again.
                        if (reqState == AppConfig.ON_LOAD && pgnum == reqPg) {
                            pgnum--;
                        }
                        onComplete(xListView, state);
                        AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
                    }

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
                });
    }

    /**
     * data.items is parsed through a TypeToken so that Gson builds a typed list. Refresh clears
     * the old rows before appending, while load-more only appends. A non-success code leaves the
     * list as it was.
     */
    protected void doRes(String content) {
        try {
            JSONObject json = new JSONObject(content);
            int code = json.getInt("code");
            if (code == AppCode.CODE_SUCCESS) {
                JSONObject data = json.getJSONObject("data");
                List<BalanceListBean.BalanceItemsBean> mDataT;
                String balanceListDatas = data.getString("items");
                Type type2 = new TypeToken<List<BalanceListBean.BalanceItemsBean>>() {
                }.getType();
                mDataT = new Gson().fromJson(balanceListDatas, type2);
                if (state != AppConfig.ON_LOAD) {
                    mData.clear();
                }
                mData.addAll(mDataT);
                mAdapter.notifyDataSetChanged();
                // productPoints is passed as a string to the activity's static setNum on every
                // successful page.
                MyLoanMoneyActivity.setNum(data.getString("productPoints"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
