/*
 * Shows a paged list of sellers, with a category drop-down panel and a sort drop-down panel above
 * it. onActivityCreated wires up the views, then initDatas fetches the category lists, sets the
 * default labels and starts the first load. Picking a subcategory (which sets tid) or a sort key
 * (which sets sort) restarts from page 0; pull-to-refresh and load-more change pageNum. loadData
 * numbers each request with loadSeq so that only the newest reply reaches doRes, which replaces or
 * appends rows and ends the list's loading state. isShowCate and isShowSort track the two panels,
 * and opening one closes the other through closeAllView.
 */
package com.quaratia.gwst.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.adapter.integrate.CateAdapter;
import com.quaratia.gwst.app.adapter.integrate.IProductListAdapter;
import com.quaratia.gwst.app.adapter.integrate.SortAdapter;
import com.quaratia.gwst.app.adapter.integrate.SubAdapter;
import com.quaratia.gwst.app.bean.IProductListBean;
import com.quaratia.gwst.app.bean.TypeTwoBean;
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
 * 卖家
 */

public class SellerFragment extends BaseFragment {

    /**
     * Row handed to mCateAdapter as its selected position in initDatas.
     */
    private int positions;

    /**
     * Category id sent with the seller and type requests; it starts at 0 and is replaced by the
     * tid of a tapped subcategory row.
     */
    private int tid;

    private CateAdapter mCateAdapter;

    private SubAdapter mSubAdapter;

    private IProductListAdapter mAdapter;

    private List<TypeTwoBean> mCateData;

    private List<TypeTwoBean> mSubData;

    private List<IProductListBean> mData;

    private XListView xlistview;

    /**
     * Zero-based page index; load-more increments it first and rolls it back when the request
     * fails or returns an error code.
     */
    private int pageNum;
    /**
     * Incremented for each seller request; a reply is used only if its captured number still
     * equals this value.
     */
    private int loadSeq;

    /**
     * Kind of load in progress (first load, refresh or load-more); it decides whether doRes clears
     * rows and which page rollback applies.
     */
    private int state;

    /**
     * Sort key sent to the server; a tapped sort row replaces it with column 0 of its
     * AppConfig.SORTDATA entry.
     */
    private String sort = "3";//默认智能排序

    private int screenWidth;

    private SortAdapter mSortAdapter;

    /**
     * True while the category panel is shown; toggleView is always called with the updated value.
     */
    private boolean isShowCate;

    private boolean isShowSort;

    public static final String KEY_TITLE = "KEY_TITLE";

    public static final String KEY_TID = "KEY_TID";

    public static final String KEY_POSITION = "KEY_POSITION";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_activity_order_iproductlist, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initDatas();
    }

    @Override
    protected void initView() {

        // The category panel is square and as wide as the screen, while the sort panel is half as
        // tall; on a 1080 px screen that gives 1080x1080 and 1080x540.
        screenWidth = ScreenUtil.getScreenWidth(mContext);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        final View cateView = findViewById(R.id.contanierCate);
        View cateChildView = findViewById(R.id.CateView);
        cateChildView.setLayoutParams(p);

        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(screenWidth, screenWidth / 2);
        final View sortView = findViewById(R.id.contanierSort);
        View sortChildView = findViewById(R.id.SortView);
        sortChildView.setLayoutParams(p1);

        final View cateBtn = findViewById(R.id.Btn_cate);
        final View sortBtn = findViewById(R.id.Btn_sort);

        // A tap on the category container hides it and clears its flag without changing the
        // button's selected state.
        cateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowCate = false;
                AnimationUtil.toggleView(cateView, isShowCate);
            }
        });

        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowSort = false;
                AnimationUtil.toggleView(sortView, isShowSort);
            }
        });

        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If sort is already open, this tap closes it. Otherwise the category button is
                // deselected and any open panel is closed before isShowSort is set. Setting the
                // flag first would make closeAllView hide the sort panel as well.
                if (isShowSort) {
                    sortBtn.setSelected(false);
                    isShowSort = false;
                } else {
                    cateBtn.setSelected(false);
                    sortBtn.setSelected(true);
                    closeAllView(cateView, sortView);
                    isShowSort = true;
                }
                AnimationUtil.toggleView(sortView, isShowSort);
            }
        });


        cateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the sort button, but with the roles of the two panels swapped.
                if (isShowCate) {
                    cateBtn.setSelected(false);
                    isShowCate = false;
                } else {
                    sortBtn.setSelected(false);
                    cateBtn.setSelected(true);
                    closeAllView(cateView, sortView);
                    isShowCate = true;
                }
                AnimationUtil.toggleView(cateView, isShowCate);
            }
        });

        mCateData = new ArrayList<>();
        ListView CateListView = (ListView) findViewById(R.id.ListView_cate);
        ListView SubListView = (ListView) findViewById(R.id.ListView_subcate);
        mCateAdapter = new CateAdapter(mContext, mCateData);
        CateListView.setAdapter(mCateAdapter);

        mSubData = new ArrayList<>();
        mSubAdapter = new SubAdapter(mContext, mSubData);
        SubListView.setAdapter(mSubAdapter);
        // Choosing a subcategory marks that row, hides the panel and reloads sellers for that tid
        // from page 0.
        SubListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSubAdapter.setSelectPosition(position);
                isShowCate = false;
                tid = mSubData.get(position).getTid();
                firstLoad();
                AnimationUtil.toggleView(cateView, isShowCate);
            }
        });


        mSortAdapter = new SortAdapter(mContext, AppConfig.SORTDATA);
        ListView SortListView = (ListView) findViewById(R.id.ListView_sort);
        SortListView.setAdapter(mSortAdapter);
        SortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each SORTDATA row holds the key sent to the server in column 0 and the label
                // shown on the sort button in column 1.
                sort = AppConfig.SORTDATA[position][0];
                setSortTxt(AppConfig.SORTDATA[position][1]);
                mSortAdapter.setSelectPosition(position);
                isShowSort = false;
                firstLoad();
                AnimationUtil.toggleView(sortView, isShowSort);
            }
        });


        xlistview = (XListView) findViewById(R.id.xlistview);
        mData = new ArrayList<>();
        mAdapter = new IProductListAdapter(mData, mContext);
        xlistview.setAdapter(mAdapter);

        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageNum = 0;
                state = AppConfig.ON_REFRESH;
                loadData();
            }

            @Override
            public void onLoadMore() {
                state = AppConfig.ON_LOAD;
                pageNum++;
                loadData();
            }
        });

        //商家item监听事件
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id is used as the mData index. Negative ids, which a header-wrapped list
                // reports for header and footer rows, are ignored.
                int index = (int) l;
                if (index >= 0) {
                    Intent intent = AppIntent.getISellerDetailActivity(mContext);
                    intent.putExtra("SID_KEY", mData.get(index).getSid());
                    startActivity(intent);
                }
            }
        });

        //产品item监听
        mAdapter.setOnIproductListener(new IProductListAdapter.IproductListener() {
            @Override
            public void onItem(int pid) {
                Intent intent = AppIntent.getIProductDetailActivity(mContext);
                intent.putExtra("PID_KEY", pid);
                startActivity(intent);
            }
        });


        findViewById(R.id.nav_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AppIntent.getSearchActivity(mContext));
            }
        });
    }

    @Override
    protected void initDatas() {
        // initDatas depends on the adapters and views that initView creates, which is why
        // onActivityCreated calls initView first.
        mCateAdapter.setSelectPosition(positions);
        // Both requests ask loadTypeTwo for the current tid; the first fills the subcategory list,
        // and the second fills the category list and sets its label.
        loadSubData();
        loadTypeData();
        // These default labels can be overwritten when the category reply arrives or a sort row is
        // chosen.
        setSortTxt("智能排序");
        setCateTxt("全部商家");
        initNav("商家", false, true);
        firstLoad();
    }


    /**
     * Rows are cleared before the request so the old filter's sellers disappear at once.
     */
    private void firstLoad() {
        pageNum = 0;
        state = AppConfig.ON_FIRST_REFRESH;
        xlistview.fisrtRefresh();
        mData.clear();
        mAdapter.notifyDataSetChanged();
        loadData();
    }


    /**
     * 商家类型
     */
    private void loadSubData() {
        AsyncHttpClientUtil.getInstance(mContext).loadTypeTwo(String.valueOf(tid), 1, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    int code = json.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        String data = json.getJSONObject("data").getString("items");
                        Type type = new TypeToken<List<TypeTwoBean>>() {
                        }.getType();
                        List<TypeTwoBean> tmp = new Gson().fromJson(data, type);
                        mSubData.clear();
                        mSubData.addAll(tmp);
                        mSubAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 商家数据
     */
    private void loadData() {
        // Any reply whose number is no longer current is dropped. This covers a fast change of
        // sort key or subcategory that sends a second request before the first reply arrives.
        final int seq = ++loadSeq;
        AsyncHttpClientUtil.getInstance(mContext).loadBuySeller(tid, sort, pageNum, new DefaultAsyncCallback(mContext) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (seq != loadSeq) {
                    return;
                }
                doRes(content);
            }

            @Override
            public void sendStartMessage() {
                super.sendStartMessage();
                // Here the 1000 ms pause comes before every seller request, whatever the state.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String errorString) {
                if (seq != loadSeq) {
                    return;
                }
                // A failed load-more rolls back the page number so the same page is requested next
                // time.
                if (state == AppConfig.ON_LOAD) {
                    pageNum--;
                }
                onComplete(xlistview, state);
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.size() == 0);
            }
        });
    }

    private void doRes(String content) {
        try {
            JSONObject json = new JSONObject(content);
            int code = json.getInt("code");
            if (code == AppCode.CODE_SUCCESS) {
                // The data object is read as a string and parsed again to get pageSize and items.
                String data = json.getString("data");
                JSONObject json1 = new JSONObject(data);
                int pageSize = json1.getInt("pageSize");
                String Data = json1.getString("items");
                Type type = new TypeToken<List<IProductListBean>>() {
                }.getType();
                List<IProductListBean> tmp = new Gson().fromJson(Data, type);
                // First loads and refreshes replace the rows; load-more appends to them.
                if (state != AppConfig.ON_LOAD) {
                    mData.clear();
                }
                mData.addAll(tmp);
                mAdapter.notifyDataSetChanged();

                // A full page keeps load-more on; for example, pageSize 20 with 12 items turns it
                // off.
                if (tmp.size() >= pageSize) {
                    xlistview.setPullLoadEnable(true);
                } else {
                    xlistview.setPullLoadEnable(false);
                }

            } else {
                // A non-success code rolls back a load-more page and shows the server's msg as a
                // toast.
                if (state == AppConfig.ON_LOAD) {
                    pageNum--;
                }
                String error = json.getString("msg");
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs after success, error codes and parse failures alike, so the
            // list always leaves its loading state and the empty view matches mData.
            onComplete(xlistview, state);
            AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.size() == 0);
        }
    }

    /**
     * 商品类型
     */
    private void loadTypeData() {
        // Loads the same type list for tid as loadSubData, but fills the category list and reports
        // error codes by toast.
        AsyncHttpClientUtil.getInstance(mContext).loadTypeTwo(String.valueOf(tid), 1, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    int code = json.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        String data = new JSONObject(json.getString("data")).getString("items");
                        Type type = new TypeToken<List<TypeTwoBean>>() {
                        }.getType();
                        List<TypeTwoBean> tmp = new Gson().fromJson(data, type);
                        mCateData.clear();
                        mCateData.addAll(tmp);
                        mCateAdapter.notifyDataSetChanged();
                    } else {
                        String error = json.getString("msg");
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The category label takes the first category's title after every response,
                    // including error codes, whenever the category list is not empty.
                    if (!mCateData.isEmpty()) {
                        setCateTxt(mCateData.get(0).getTitle());
                    }
                }
            }
        });
    }


    /**
     * Only a panel that is currently open is hidden, so a closed panel is never animated.
     */
    private void closeAllView(View cateView, View sortView) {

        if (isShowCate) {
            isShowCate = false;
            AnimationUtil.toggleView(cateView, isShowCate);
        }
        if (isShowSort) {
            isShowSort = false;
            AnimationUtil.toggleView(sortView, isShowSort);
        }
    }


    /**
     * 設置cate
     */
    private void setCateTxt(String title) {
        TextView textView = (TextView) findViewById(R.id.TextView_cate);
        textView.setText(title);
    }

    /**
     * 設置排序方式
     */
    private void setSortTxt(String title) {
        TextView textView = (TextView) findViewById(R.id.TextView_sort);
        textView.setText(title);
    }
}
