/*
 * Lists the store's orders one tab at a time, with a slide-in filter panel, paged loading and a
 * link to each order's detail. Seven header buttons drive it: the first six set payType and call
 * firstLoad, and the last toggles the filter panel. firstLoad resets paging, loadData sends
 * payType, page and the collected filter array, and doRes merges the reply into mData or steps
 * page back. Pull-to-refresh and load-more reuse loadData, and a request counter drops replies
 * that a newer request has overtaken. When the detail screen returns RESULT_OK, this screen
 * finishes as well.
 */
package com.quaratia.gwst.app.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.store.OrderMangerAdapter;
import com.quaratia.gwst.app.adapter.store.RadioAdapter;
import com.quaratia.gwst.app.adapter.store.ScreenAdapter;
import com.quaratia.gwst.app.bean.OrderListBean;
import com.quaratia.gwst.app.bean.ScreenBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.widget.dialog.ChooseDateDialog;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class : 订单管理
 */
public class OrderMangerActivity extends BaseActivity {
    /**
     * Intent extra holding the tab to open on. initDatas uses it directly as an index into Btns,
     * so 0 to 5 pick an order tab, 6 opens the filter button, and any other value throws.
     */
    public static final String PAYTYPE_KEY = "PAYTYPE_KEY";
    private XListView xlistview;
    private OrderMangerAdapter mAdapter;
    private List<OrderListBean> mData;
    /**
     * Seven header buttons. Indexes 0 to 5 match the payType values, and index 6 opens the filter
     * panel.
     */
    private View[] Btns;
    // 0全部订单 1待付款 2待发货 3待收获 4代评价 5已完成
    private int payType;
    private ScreenAdapter mScreenAdapter;

    private List<ScreenBean> mScreenData;
    private ChooseDateDialog mChooseDateDialog;
    /**
     * Filter conditions chosen in the panel, each a JSON object with a key and a value. The whole
     * array goes with every order-list request.
     */
    private JSONArray mScreenJSONArray;
    /**
     * True while the filter panel is shown. Every path that shows or hides the panel updates this
     * first and passes it to AnimationUtil.toggleView.
     */
    private boolean isShowScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_store_ordermanger);
        initNav("订单管理");
        initView();
        initDatas();
    }

    @Override
    protected void initView() {
        mScreenJSONArray = new JSONArray();
        mChooseDateDialog = new ChooseDateDialog(mContext);
        // 初始化按钮
        Btns = new View[7];
        Btns[0] = findViewById(R.id.all_Btn);
        Btns[1] = findViewById(R.id.obligation_Btn);
        Btns[2] = findViewById(R.id.consu_Btn);
        Btns[3] = findViewById(R.id.mable_Btn);
        Btns[4] = findViewById(R.id.evaluate_Btn);
        Btns[5] = findViewById(R.id.complete_Btn);
        Btns[6] = findViewById(R.id.screen_Btn);
        // The indicator spans one button's width: screen width divided by seven with integer
        // division, so a 1080-pixel screen gives 154 pixels.
        int indicatorWidth = ScreenUtil.getScreenWidth(this) / (Btns.length);
        final View indicatorView = findViewById(R.id.indicator);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        params.width = indicatorWidth;
        indicatorView.setLayoutParams(params);
        // The filter content area is fixed at full screen width and six tenths of screen height,
        // for example 1152 of 1920 pixels.
        findViewById(R.id.ScreenConv).setLayoutParams(
                new LinearLayout.LayoutParams(ScreenUtil.getScreenWidth(mContext), ScreenUtil
                        .getScreenHeight(mContext) * 6 / 10));

        final View screenView = findViewById(R.id.screenView);
        for (int i = 0; i < Btns.length; i++) {
            final int index = i;
            Btns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the last button, index 6, takes this branch. It toggles the panel
                    // without touching payType or reloading.
                    if (index >= Btns.length - 1) {
                        isShowScreen = !isShowScreen;
                        AnimationUtil.toggleView(screenView, isShowScreen);
                        return;
                    }
                    // While the panel is open, a tab tap only closes the panel, so the user must
                    // tap again to switch tabs.
                    if (isShowScreen) {
                        isShowScreen = false;
                        AnimationUtil.toggleView(screenView, isShowScreen);
                        return;
                    }
                    // Animates from the old payType before it is overwritten, so the indicator
                    // slides from the previous tab to the new one.
                    AnimationUtil.startIndicatorAnim(payType, index, Btns.length, mContext, indicatorView);
                    payType = index;
                    firstLoad();
                }
            });
        }

        // 初始化列表视图
        mData = new ArrayList<OrderListBean>();
        xlistview = (XListView) findViewById(R.id.xlistview);
        mAdapter = new OrderMangerAdapter(mContext, mData);
        xlistview.setAdapter(mAdapter);

        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = AppIntent.getOrderShopDetailActivity(mContext);
                // Positions are offset by one leading row in the XListView, so row position 1 maps
                // to mData index 0.
                mIntent.putExtra(OrderShopDetailActivity.KEY_OID, mData.get(position - 1).getOid());
                // Request code 11 is the one onActivityResult checks before closing this list
                // after the detail screen reports success.
                startActivityForResult(mIntent, 11);
            }
        });
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 0, and doRes then replaces mData instead of
                // appending to it.
                page = 0;
                state = AppConfig.ON_REFRESH;
                loadData();
            }

            @Override
            public void onLoadMore() {
                state = AppConfig.ON_LOAD;
                // The page advances before the request, and loadData's failure paths step it back
                // so a failed load-more retries the same page. For example, page 2 becomes 3, the
                // request fails, and page returns to 2.
                page++;
                loadData();
            }
        });

        // 筛选ListView
        ListView screenListView = (ListView) findViewById(R.id.Screenlistview);
        mScreenData = new ArrayList<ScreenBean>();
        mScreenAdapter = new ScreenAdapter(mContext, mScreenData);
        screenListView.setAdapter(mScreenAdapter);
        // Each callback fills the JSONObject the adapter passes in, using the row's parameter name
        // as key and the chosen value as value, then appends it to mScreenJSONArray. Nothing is
        // sent until the confirm button triggers firstLoad.
        mScreenAdapter.setOnScreenListener(new ScreenAdapter.ScreenListener() {
            @Override
            public RadioAdapter.RadioListener onRadioImte() {
                return new RadioAdapter.RadioListener() {
                    @Override
                    public void onItem(ScreenBean.OptItemsBean optItem, ScreenBean item, JSONObject js) {
                        try {
                            js.put("key", item.getParName());
                            js.put("value", optItem.getSubOptValue());
                            mScreenJSONArray.put(js);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }

            @Override
            public void onEditItem(ScreenBean item, String content, JSONObject js) {
                try {
                    js.put("key", item.getParName());
                    js.put("value", content);
                    mScreenJSONArray.put(js);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeItem(final ScreenBean item, final TextView textView, final JSONObject js) {
                // The date is recorded only when the user submits the dialog, which also shows it
                // in the row's text view.
                mChooseDateDialog.show();
                mChooseDateDialog.setOnChooseDateDialogListener(new ChooseDateDialog.ChooseDateDialogListener() {
                    @Override
                    public void onSubmitClick(String dateTime) {
                        textView.setText(dateTime);
                        try {
                            js.put("key", item.getParName());
                            js.put("value", dateTime);
                            mScreenJSONArray.put(js);
                            Log.d("tag", dateTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // Confirm button of the filter panel: hides the panel and reloads from page 0 with the
        // current filters.
        findViewById(R.id.screenItem_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowScreen = false;
                AnimationUtil.toggleView(screenView, isShowScreen);
                firstLoad();
            }
        });

        // Tapping the panel's background closes it without reloading.
        screenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowScreen = false;
                AnimationUtil.toggleView(screenView, isShowScreen);
            }
        });
    }

    @Override
    protected void initDatas() {
        // 获取传参
        payType = getIntent().getIntExtra(PAYTYPE_KEY, 0);
        // 设置默认按钮
        Btns[payType].performClick();
        loadScreenData();
        firstLoad();
    }

    private int page = 0;
    private int state;// 1刷新 2加载更多
    /**
     * Incremented for each request in loadData. A reply is applied only if the number it captured
     * is still the latest.
     */
    private int loadSeq;

    /**
     * Starts a fresh list. It resets paging, shows the XListView's first-refresh state and empties
     * the list at once, so rows from another tab or filter never show during the wait.
     */
    private void firstLoad() {
        page = 0;
        state = AppConfig.ON_FIRST_REFRESH;
        xlistview.fisrtRefresh();
        mData.clear();
        mAdapter.notifyDataSetChanged();
        loadData();
    }

    private void loadData() {
        // Captures this request's number so the callbacks below can ignore replies overtaken by a
        // later tab switch, refresh or filter change.
        final int seq = ++loadSeq;
        AsyncHttpClientUtil.getInstance(mContext).loadOrderList(payType, page, mScreenJSONArray,
                new DefaultAsyncCallback(mContext) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // A stale reply is dropped before doRes, so it changes neither mData nor
                        // page.
                        if (seq != loadSeq) {
                            return;
                        }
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
                    public void onFail(int errorCode, String msg) {
                        // A stale failure is ignored too; otherwise it could decrement page for a
                        // newer request.
                        if (seq != loadSeq) {
                            return;
                        }
                        if (state == AppConfig.ON_LOAD) {
                            page--;
                        }
                        // Ends the XListView refresh or load indicator and shows the empty view
                        // when the list holds no rows.
                        onComplete(xlistview, state);
                        AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.size() == 0);
                    }
                });
    }

    /**
     * Parses one order-list reply. On a success code it reads data as text, parses it again, takes
     * pageSize and items, converts items with Gson and merges them into mData; on any other code
     * it shows the server message. A non-success code or parse failure during load-more steps page
     * back. The finally block always ends the XListView state and updates the empty view.
     */
    private void doRes(String content) {
        try {
            JSONObject js = new JSONObject(content);
            if (js.getInt("code") == AppCode.CODE_SUCCESS) {
                js = new JSONObject(js.getString("data"));
                int pageSize = js.getInt("pageSize");
                String json = js.getString("items");
                Type type = new TypeToken<List<OrderListBean>>() {
                }.getType();
                List<OrderListBean> list = new Gson().fromJson(json, type);
                // First loads and refreshes replace the list, and only load-more appends to it.
                if (state != AppConfig.ON_LOAD) {
                    mData.clear();
                }
                mData.addAll(list);
                mAdapter.notifyDataSetChanged();
                // A full page means more may follow. With pageSize 10, ten items keep load-more
                // enabled, and seven disable it.
                if (list.size() >= pageSize) {
                    xlistview.setPullLoadEnable(true);
                } else {
                    xlistview.setPullLoadEnable(false);
                }
            } else {
                Toast.makeText(mContext, js.getString("msg"), Toast.LENGTH_SHORT).show();
                if (state == AppConfig.ON_LOAD) {
                    page--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (state == AppConfig.ON_LOAD) {
                page--;
            }
        } finally {
            onComplete(xlistview, state);
            AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.size() == 0);
        }
    }

    /**
     * Fetches the filter options once at start and replaces mScreenData with the returned items. A
     * non-success code or parse error leaves mScreenData unchanged.
     */
    private void loadScreenData() {
        AsyncHttpClientUtil.getInstance(mContext).loadOptionDic(2, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject js = new JSONObject(content);
                    if (js.getInt("code") == AppCode.CODE_SUCCESS) {
                        js = js.getJSONObject("data");
                        String json = js.getString("items");
                        Type type = new TypeToken<List<ScreenBean>>() {
                        }.getType();
                        List<ScreenBean> list = new Gson().fromJson(json, type);
                        mScreenData.clear();
                        mScreenData.addAll(list);
                        mScreenAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from request 11 arrives when the detail screen has confirmed shipment or
        // closed the order. This screen then finishes instead of refreshing.
        if (resultCode == RESULT_OK && requestCode == 11) {
            finish();
        }
    }
}
