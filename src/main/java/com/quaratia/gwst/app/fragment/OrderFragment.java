/*
 * Shows a paged list of orders filtered by one of five tab buttons. onResume rebuilds the views
 * and adapter and then starts a first load. Tab taps, pull-to-refresh and load-more each set
 * pageNum and state before calling loadData, which sends pageNum and status. A response is applied
 * only if its request is still the latest, checked against requestSeq. doRes then replaces or
 * appends rows and turns load-more on when a full page arrives. Tapping a row opens the order
 * detail screen with that order's oid.
 */
package com.quaratia.gwst.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.adapter.OrderAdapter;
import com.quaratia.gwst.app.bean.BuyOrderListBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order list filtered by five buttons; status holds the index of the selected button (0 to 4) and
 * is sent as the filter with every request.
 */
public class OrderFragment extends BaseFragment {

    /**
     * The five tab views; each one's array index is the value stored in status when it is tapped.
     */
    private View[] Btns;

    private List<BuyOrderListBean> mData;

    private OrderAdapter mAdapter;

    /**
     * Zero-based page index sent with each request; load-more increments it before sending and a
     * failed load-more decrements it again.
     */
    private int pageNum;

    /**
     * Kind of load in progress (first refresh, refresh or load-more); doRes uses it to choose
     * between replacing and appending, and onComplete receives it.
     */
    private int state;

    private XListView xListView;

    private int status;

    /**
     * Incremented for every request; only the response of the latest request is applied.
     */
    private int requestSeq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_order, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initNav("订单", false, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: initDatas uses xListView, which initView assigns, and firstLoad needs the
        // mData and mAdapter that initDatas creates.
        initView();
        initDatas();
        firstLoad();
    }


    private void firstLoad() {
        // Clearing the rows before the request means the previous tab's orders are not shown while
        // the new filter loads.
        pageNum = 0;
        state = AppConfig.ON_FIRST_REFRESH;
        mData.clear();
        mAdapter.notifyDataSetChanged();
        xListView.fisrtRefresh();
        loadData();
    }


    @Override
    protected void initDatas() {

        // A new list and adapter are made on every onResume, so each resume starts from an empty
        // list.
        mData = new ArrayList<>();
        mAdapter = new OrderAdapter(mContext, mData);
        xListView.setAdapter(mAdapter);
    }


    @Override
    protected void initView() {
        Btns = new View[5];
        Btns[0] = findViewById(R.id.all_Btn);
        Btns[1] = findViewById(R.id.obligation_Btn);
        Btns[2] = findViewById(R.id.consu_Btn);
        Btns[3] = findViewById(R.id.mable_Btn);
        Btns[4] = findViewById(R.id.evaluate_Btn);
        // Each tab gets an equal share of the screen width, and the indicator is sized to one
        // share; for example, 1080 px / 5 gives a 216 px indicator.
        int w = ScreenUtil.getScreenWidth(mContext) / Btns.length;
        final View indicatorView = findViewById(R.id.indicator);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        params.width = w;
        indicatorView.setLayoutParams(params);

        for (int i = 0; i < Btns.length; i++) {
            // The anonymous listener cannot use the changing loop variable i, so it captures this
            // final copy.
            final int index = i;

            Btns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The animation runs from the old status to the new index, so status must
                    // change only after it.
                    AnimationUtil.startIndicatorAnim(status, index, Btns.length, mContext, indicatorView);
                    status = index;
                    firstLoad();
                }
            });
        }

        xListView = (XListView) findViewById(R.id.xlistview);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                state = AppConfig.ON_REFRESH;
                pageNum = 0;
                loadData();
            }

            @Override
            public void onLoadMore() {
                state = AppConfig.ON_LOAD;
                // The page is advanced before sending; if the request fails, onFail steps it back,
                // so the next load-more asks for the same page again.
                pageNum++;
                loadData();
            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = AppIntent.getOrderDetailActivity(mContext);
                // List positions run one ahead of mData, so the row at position 1 reads mData
                // index 0.
                intent.putExtra("KEY_OID", mData.get(position - 1).getOid());
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        // Each request keeps its own number. For example, if two tabs are tapped quickly, requests
        // 3 and 4 are sent, and the reply to 3 is ignored because requestSeq is already 4.
        final int seq = ++requestSeq;
        AsyncHttpClientUtil.getInstance(mContext).orderGroup(pageNum, status, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (seq != requestSeq) {
                    return;
                }
                doRes(content);
                // onComplete runs after doRes, so the list's loading state ends only once the new
                // rows are in place.
                onComplete(xListView, state);
                // The empty placeholder is toggled from the list as it stands after this response.
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
            }

            @Override
            public void onFail(int errorCode, String errorString) {
                super.onFail(errorCode, errorString);
                if (seq != requestSeq) {
                    return;
                }
                // A failed load-more gives back its page number; a failed refresh leaves pageNum
                // at 0.
                if (state == AppConfig.ON_LOAD) {
                    pageNum--;
                }
                onComplete(xListView, state);
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());

            }

            @Override
            public void sendStartMessage() {
                super.sendStartMessage();
                // The 1000 ms pause happens only for a first load, not for pull-to-refresh or
                // load-more.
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

    private void doRes(String content) {
        try {
            JSONObject json = new JSONObject(content);
            int code = json.getInt("code");
            if (code == AppCode.CODE_SUCCESS) {
                JSONObject data = json.getJSONObject("data");
                // The items array is read back as a JSON string and handed to Gson, which builds
                // the bean list.
                String result = data.getString("items");
                int pageSize = data.getInt("pageSize");
                Type type = new TypeToken<List<BuyOrderListBean>>() {
                }.getType();
                List<BuyOrderListBean> tmp = new Gson().fromJson(result, type);
                // First loads and refreshes replace the rows; only load-more appends to them.
                if (state != AppConfig.ON_LOAD) {
                    mData.clear();
                }
                mData.addAll(tmp);
                // A full page may mean more pages exist. With pageSize 10, receiving 10 items
                // keeps load-more on, while receiving 7 turns it off.
                if (tmp.size() >= pageSize) {
                    xListView.setPullLoadEnable(true);
                } else {
                    xListView.setPullLoadEnable(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // If parsing fails during load-more, the page number is rolled back and the list is
            // left as it was.
            if (state == AppConfig.ON_LOAD) {
                pageNum--;
            }
        }
    }
}
