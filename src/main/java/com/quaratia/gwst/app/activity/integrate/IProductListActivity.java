/*
 * Shows a paged product list filtered by a category chosen from two drop-down panels (a top-level
 * category list with a sub-category list beside it, and a sort list), backed by a pull-to-refresh
 * list. Each filter change updates the shared tid or sort field and calls firstLoad(), which
 * routes through loadData() to doRes(). pageNum and state carry the paging mode between the
 * listeners and the response handler, and loadSeq lets only the newest request's response touch
 * the list. initView() must run before initDatas(), because initDatas() uses the adapters and the
 * list view that initView() creates.
 */
package com.quaratia.gwst.app.activity.integrate;

import android.content.Intent;
import android.os.Bundle;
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

public class IProductListActivity extends BaseActivity {

    public static final String KEY_POSITION = "KEY_POSITION";
    public static final String KEY_TWO_POSITION = "KEY_TWO_POSITION";
    public static final String KEY_TID = "KEY_TID";
    public static final String KEY_TITLE = "KEY_TITLE";

    /**
     * True while the matching drop-down panel is open; every open or close goes through
     * AnimationUtil.toggleView with the new value, so the flags and the visible panels stay in
     * step.
     */
    private boolean isShowCate, isShowSort;
    private CateAdapter mCateAdapter;
    private SubAdapter mSubAdapter;
    private SortAdapter mSortAdapter;
    private IProductListAdapter mAdapter;

    private int screenWidth;
    private XListView xlistview;

    /**
     * tid is the type id sent with each product request, position is the selected top-level
     * category index, and pageNum is the zero-based page that the next request asks for; state
     * records whether the current load is a first load, a refresh or a load-more.
     */
    private int tid, position, positionTwo, pageNum, state;
    /**
     * Counts loadData() calls; each request captures its own number so that callbacks for
     * superseded requests can tell they are stale.
     */
    private int loadSeq;
    /**
     * Sort code sent to the server; it starts at "0" and is replaced by column 0 of the chosen
     * AppConfig.SORTDATA row.
     */
    private String sort = "0";

    /**
     * The adapters are built on these exact list objects, so they are only cleared and refilled,
     * never reassigned; otherwise notifyDataSetChanged() would not show the new data.
     */
    private List<TypeTwoBean> mCateData;
    private List<TypeTwoBean> mSubData;
    private List<IProductListBean> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_order_iproductlist);
        initView();
        initDatas();
    }

    @Override
    protected void initView() {
        screenWidth = ScreenUtil.getScreenWidth(mContext);
        // The category panel is a square as wide as the screen, and the sort panel below is the
        // same width but half that height.
        LinearLayout.LayoutParams cateParams = new LinearLayout.LayoutParams(screenWidth,
                screenWidth);
        final View cateView = findViewById(R.id.contanierCate);
        findViewById(R.id.CateView).setLayoutParams(cateParams);
        LinearLayout.LayoutParams sortParams = new LinearLayout.LayoutParams(screenWidth,
                screenWidth / 2);
        findViewById(R.id.SortView).setLayoutParams(sortParams);

        final View sortView = findViewById(R.id.contanierSort);
        final View cateBtn = findViewById(R.id.Btn_cate);
        final View sortBtn = findViewById(R.id.Btn_sort);

        // Tapping the container around an open panel closes it, acting as a backdrop.
        cateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShowCate = false;
                AnimationUtil.toggleView(cateView, isShowCate);
            }
        });

        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShowSort = false;
                AnimationUtil.toggleView(sortView, isShowSort);
            }
        });

        cateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With category index 6 selected, opening the panel reloads the sub-category list
                // for type 10 rather than for the current tid.
                if (position == 6) {
                    loadSubData(10);
                }
                if (isShowCate) {
                    cateBtn.setSelected(false);
                    isShowCate = false;
                } else {
                    sortBtn.setSelected(false);
                    cateBtn.setSelected(true);
                    // closeAllView runs while isShowCate is still false, so it only closes an open
                    // sort panel, and the category panel opens afterwards; at most one panel is
                    // open at a time.
                    closeAllView(cateView, sortView);
                    isShowCate = true;
                }
                AnimationUtil.toggleView(cateView, isShowCate);
            }
        });

        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        mCateData = new ArrayList<TypeTwoBean>();
        ListView listCate = (ListView) findViewById(R.id.ListView_cate);
        final ListView listSub = (ListView) findViewById(R.id.ListView_subcate);
        mCateAdapter = new CateAdapter(mContext, mCateData);
        listCate.setAdapter(mCateAdapter);
        listCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                IProductListActivity.this.position = position;
                // Index 0 applies directly: it hides the sub-category list, closes the panels and
                // reloads products. Any other index only fetches its sub-categories, and products
                // reload once a sub-category is tapped.
                if (position == 0) {
                    tid = mCateData.get(position).getTid();
                    mCateAdapter.setSelectPosition(position);
                    setCateTxt(mCateData.get(position).getTitle());
                    initNav(mCateData.get(position).getTitle());
                    listSub.setVisibility(View.INVISIBLE);
                    closeAllView(cateView, sortView);
                    firstLoad();
                } else {
                    tid = mCateData.get(position).getTid();
                    mCateAdapter.setSelectPosition(position);
                    setCateTxt(mCateData.get(position).getTitle());
                    initNav(mCateData.get(position).getTitle());
                    listSub.setVisibility(View.VISIBLE);
                    loadSubData(tid);
                }
            }
        });

        mSubData = new ArrayList<TypeTwoBean>();
        mSubAdapter = new SubAdapter(mContext, mSubData);
        listSub.setAdapter(mSubAdapter);
        listSub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mSubAdapter.setSelectPosition(position);
                isShowCate = false;
                // A sub-category's tid replaces the parent's tid, so the product query uses the
                // narrower type.
                tid = mSubData.get(position).getTid();
                firstLoad();
                cateBtn.setSelected(false);
                AnimationUtil.toggleView(cateView, isShowCate);
            }
        });

        mSortAdapter = new SortAdapter(mContext, AppConfig.SORTDATA);
        ListView listSort = (ListView) findViewById(R.id.ListView_sort);
        listSort.setAdapter(mSortAdapter);
        listSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each SORTDATA row holds the server sort code in column 0 and the label shown on
                // the sort button in column 1.
                sort = AppConfig.SORTDATA[position][0];
                setSortTxt(AppConfig.SORTDATA[position][1]);
                mSortAdapter.setSelectPosition(position);
                isShowSort = false;
                firstLoad();
                sortBtn.setSelected(false);
                AnimationUtil.toggleView(sortView, isShowSort);
            }
        });

        xlistview = (XListView) findViewById(R.id.xlistview);
        mData = new ArrayList<IProductListBean>();
        mAdapter = new IProductListAdapter(mData, mContext);
        xlistview.setAdapter(mAdapter);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 0, and state 1 makes doRes() replace the list.
                pageNum = 0;
                state = AppConfig.ON_REFRESH;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // pageNum advances before the request; onFail and doRes step it back on failure so
                // that the next load-more asks for the same page again.
                state = AppConfig.ON_LOAD;
                pageNum++;
                loadData();
            }
        });
        xlistview.setOnItemClickListener(new ListView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> adapterView, View arg1,
                                    int index, long arg3) {
                // mData is indexed by the row id rather than the list position, and rows with a
                // negative id open nothing.
                int pos = (int) arg3;
                if (pos >= 0) {
                    Intent intent = AppIntent
                            .getISellerDetailActivity(mContext);
                    intent.putExtra("SID_KEY", mData.get(pos)
                            .getSid());
                    startActivity(intent);
                }
            }
        });
        // Product taps inside a row are reported by the adapter with a product id, which opens the
        // product detail screen; a tap on the row itself opens the seller detail screen.
        mAdapter.setOnIproductListener(new IProductListAdapter.IproductListener() {
            @Override
            public void onItem(int id) {
                Intent intent = AppIntent
                        .getIProductDetailActivity(mContext);
                intent.putExtra("PID_KEY", id);
                startActivity(intent);
            }
        });

        findViewById(R.id.nav_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(AppIntent.getSearchActivity(mContext));
            }
        });
    }

    @Override
    protected void initDatas() {
        // Defaults to -1 when the caller sends no position; only index 6 also restores a selected
        // sub-category from KEY_TWO_POSITION.
        position = getIntent().getIntExtra(KEY_POSITION, -1);
        mCateAdapter.setSelectPosition(position);
        if (position == 6) {
            positionTwo = getIntent().getIntExtra(KEY_TWO_POSITION, 0);
            mSubAdapter.setSelectPosition(positionTwo);
        }
        tid = getIntent().getIntExtra(KEY_TID, 0);
        String title = getIntent().getStringExtra(KEY_TITLE);
        // Three requests start without waiting for each other: sub-categories for the incoming
        // tid, the top-level categories, and the first product page through firstLoad().
        loadSubData(tid);
        loadTypeData();
        setCateTxt(title);
        setSortTxt("智能排序");
        initNav(title, true, true);
        firstLoad();
    }

    /**
     * Clears mData before the request so the list empties at once. pageNum and state are reset so
     * doRes() replaces rather than appends.
     */
    private void firstLoad() {
        pageNum = 0;
        state = AppConfig.ON_FIRST_REFRESH;
        // ON_FIRST_REFRESH differs from ON_LOAD, so doRes() clears mData again before adding the
        // first page, even if an older append slipped in.
        xlistview.fisrtRefresh();
        mData.clear();
        mAdapter.notifyDataSetChanged();
        loadData();
    }

    private void loadSubData(int typeid) {
        // The sub-category list is replaced only when the server reports success; on an error code
        // or malformed JSON the previous entries stay. These responses carry no sequence check, so
        // whichever arrives last fills the list.
        AsyncHttpClientUtil.getInstance(mContext).loadTypeTwo(typeid + "", 1,
                new DefaultAsyncCallback(mContext) {
                    @Override
                    public void onSuccess(String con) {
                        super.onSuccess(con);
                        try {
                            JSONObject json = new JSONObject(con);
                            if (json.getInt("code") == AppCode.CODE_SUCCESS) {
                                String items = json.getJSONObject("data").getString("items");
                                Type type = new TypeToken<List<TypeTwoBean>>() {
                                }.getType();
                                List<TypeTwoBean> temp = new Gson().fromJson(items, type);
                                mSubData.clear();
                                mSubData.addAll(temp);
                                mSubAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void loadData() {
        // Example: a first load takes seq 1, then the user picks a sort and a new load takes seq
        // 2; when response 1 arrives, 1 != 2 and it is dropped, so it neither overwrites nor
        // appends to the newer results.
        final int seq = ++loadSeq;
        AsyncHttpClientUtil.getInstance(mContext).loadBuySeller(tid,
                sort, pageNum, new DefaultAsyncCallback(mContext) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // A dropped stale response skips doRes(), so onComplete is left to the
                        // newer request's callback.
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
                    public void onFail(int errorNo, String strMsg) {
                        if (seq != loadSeq) {
                            return;
                        }
                        // Only load-more moved pageNum forward, so only that mode steps it back;
                        // refresh and first load always stay at page 0.
                        if (state == AppConfig.ON_LOAD) {
                            pageNum--;
                        }
                        onComplete(xlistview, state);
                        // Shows the empty placeholder when nothing is loaded, so a failed first
                        // load shows it while a failed load-more keeps the rows already listed.
                        AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty),
                                mData.size() == 0);
                    }
                });
    }

    /**
     * Parses one product page and merges it into mData according to state; the finally block stops
     * the list's loading indicator and updates the empty view on every path, including errors.
     */
    private void doRes(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("code") == AppCode.CODE_SUCCESS) {

                JSONObject data = new JSONObject(json.getString("data"));
                int pageSize = data.getInt("pageSize");
                String items = data.getString("items");
                Type type = new TypeToken<List<IProductListBean>>() {
                }.getType();
                List<IProductListBean> temp = new Gson().fromJson(items, type);
                // Only load-more appends; first load and refresh replace, so pull-to-refresh never
                // duplicates rows.
                if (state != AppConfig.ON_LOAD) {
                    mData.clear();
                }
                mData.addAll(temp);
                mAdapter.notifyDataSetChanged();
                // A full page suggests more may follow: with pageSize 10, 10 items keep load-more
                // enabled, while 7 items disable it because the last page has been reached.
                if (temp.size() >= pageSize) {
                    xlistview.setPullLoadEnable(true);
                } else {
                    xlistview.setPullLoadEnable(false);
                }
            } else {
                Toast.makeText(mContext, json.getString("msg"),
                        Toast.LENGTH_SHORT).show();
                // An error code rolls pageNum back just as a network failure does, so a repeated
                // load-more asks for the failed page again.
                if (state == AppConfig.ON_LOAD) {
                    pageNum--;
                }
            }

        } catch (JSONException e) {
            if (state == AppConfig.ON_LOAD) {
                pageNum--;
            }
            e.printStackTrace();
        } finally {
            onComplete(xlistview, state);
            AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.size() == 0);
        }
    }

    private void loadTypeData() {
        // A null type id asks for the top-level category list; unlike loadSubData, an error code
        // here shows the server's message in a toast.
        AsyncHttpClientUtil.getInstance(mContext).loadTypeTwo(null, 1,
                new DefaultAsyncCallback(mContext) {
                    @Override
                    public void onSuccess(String con) {
                        super.onSuccess(con);
                        try {
                            JSONObject json = new JSONObject(con);
                            if (json.getInt("code") == AppCode.CODE_SUCCESS) {
                                JSONObject data = new JSONObject(json.getString("data"));
                                String items = data.getString("items");
                                Type type = new TypeToken<List<TypeTwoBean>>() {
                                }.getType();
                                List<TypeTwoBean> temp = new Gson().fromJson(items, type);
                                mCateData.clear();
                                mCateData.addAll(temp);
                                mCateAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(mContext, json.getString("msg"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Closes whichever panel is open and resets its flag, leaving a closed panel untouched so that
     * no closing animation runs twice.
     */
    private void closeAllView(View cateView, View sortView) {
        if (isShowCate) {
            isShowCate = false;
            AnimationUtil.toggleView(cateView, false);
        }
        if (isShowSort) {
            isShowSort = false;
            AnimationUtil.toggleView(sortView, false);
        }
    }

    private void setCateTxt(String txt) {
        ((TextView) findViewById(R.id.TextView_cate)).setText(txt);
    }

    private void setSortTxt(String txt) {
        ((TextView) findViewById(R.id.TextView_sort)).setText(txt);
    }
}
