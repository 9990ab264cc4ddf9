/*
 * Shows a paged list of score products that can be filtered by a two-level category picker and a
 * sort picker, each shown in its own dropdown panel. initView wires the panels, the pickers and
 * the pull-to-refresh list; initDatas then fills the pickers and starts the first load. Every
 * product request goes through loadData, which sends the fields tid, sort, pageNum and isAll and
 * passes each response to doRes. The field state records why a load started, so doRes knows
 * whether to replace or append rows and onComplete knows which list indicator to finish. loadSeq
 * makes sure only the latest request's response is used.
 */
package com.quaratia.gwst.app.activity.score;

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
import com.quaratia.gwst.app.adapter.integrate.SortAdapter;
import com.quaratia.gwst.app.adapter.integrate.SubAdapter;
import com.quaratia.gwst.app.adapter.score.ScoreProductListAdapter;
import com.quaratia.gwst.app.bean.ScoreProductListBean;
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

public class ScoreProductListActivity extends BaseActivity {
    /**
     * Intent extra key for the starting category id; initDatas reads it with a default of 0.
     */
    public static final String KEY_TID = "KEY_TID";

    private XListView xlistview;
    private int pageNum;
    /**
     * Counts calls to loadData; each request keeps its own number, and a response whose number no
     * longer matches is dropped.
     */
    private int loadSeq;
    /**
     * First column of the chosen AppConfig.SORTDATAS row, sent as the sort parameter of every
     * product request.
     */
    private String sort = "0";
    /**
     * Set only by the second-level list: "1" when its first row is picked and "0" for any other
     * row.
     */
    private String isAll = "0";
    private List<ScoreProductListBean> mData;
    private ScoreProductListAdapter mAdapter;
    /**
     * 0 is the first load, 1 is pull refresh and 2 is load-more. doRes and onComplete read it.
     */
    private int state;
    /**
     * Category id sent with product requests; it is set from the intent, from a first-level click,
     * or from a second-level click.
     */
    private int tid;

    /**
     * True while the category panel is open; closeAllView and both button handlers read and reset
     * it.
     */
    private boolean isShowCate;
    private int screenWidth;
    /**
     * True while the sort panel is open, kept in step with isShowCate so at most one panel is
     * open.
     */
    private boolean isShowSort;
    private List<TypeTwoBean> mCateData;
    private CateAdapter mCateAdapter;
    private SortAdapter mSortAdapter;
    private List<TypeTwoBean> mSubData;
    private SubAdapter mSubAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_product_list);
        initView();
        initDatas();
    }

    @Override
    protected void initView() {
        screenWidth = ScreenUtil.getScreenWidth(mContext);

        // The category panel is a square as wide as the screen and the sort panel is half as tall;
        // on a 1080 px screen that gives 1080x1080 and 1080x540.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        final View cateView = findViewById(R.id.contanierCate);
        findViewById(R.id.CateView).setLayoutParams(params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(screenWidth, screenWidth / 2);
        final View sortView = findViewById(R.id.contanierSort);
        findViewById(R.id.SortView).setLayoutParams(params2);

        final View cateBtn = findViewById(R.id.Btn_cate);
        final View sortBtn = findViewById(R.id.Btn_sort);


        //全部分类数据过滤框
        cateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowCate = false;
                AnimationUtil.toggleView(cateView, isShowCate);
            }
        });
        //智能排序数据过滤框
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowSort = false;
                AnimationUtil.toggleView(sortView, isShowSort);
            }
        });

        cateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening one panel clears the other button and closes the other panel first.
                // isShowCate is set to true only after closeAllView; if it were set earlier,
                // closeAllView would close the panel that is being opened.
                if (isShowCate) {//显示的 --> 隐藏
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

        //排序的选择
        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the category button, with the roles of the two panels swapped.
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


        ////////////////////////////分类部分////////////////////////////////////////////////

        //分类部分的设置
        mCateData = new ArrayList<TypeTwoBean>();
        final ListView cateListView = (ListView) findViewById(R.id.ListView_cate);
        final ListView subListView = (ListView) findViewById(R.id.ListView_subcate);
        mCateAdapter = new CateAdapter(mContext, mCateData);
        cateListView.setAdapter(mCateAdapter);
        cateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 counts as the whole category, so the product list reloads at once. Any
                // other row only shows and fills the second-level list, and products reload when a
                // second-level row is picked.
                if (position == 0) {
                    //选择的是全部: 隐藏二级列表并直接加载
                    tid = mCateData.get(position).getTid();
                    mCateAdapter.setSelectPosition(position);
                    setCateTxt(mCateData.get(position).getTitle());
                    subListView.setVisibility(View.INVISIBLE);
                    closeAllView(cateView, sortView);
                    firstLoad();
                } else {
                    //选择了一级分类: 显示并加载其二级分类
                    tid = mCateData.get(position).getTid();
                    mCateAdapter.setSelectPosition(position);
                    setCateTxt(mCateData.get(position).getTitle());
                    subListView.setVisibility(View.VISIBLE);
                    // The second-level rows come back asynchronously; until they arrive, the list
                    // still shows the rows from the previous category.
                    loadSubData(tid);
                }
            }
        });

        mSubData = new ArrayList<TypeTwoBean>();
        mSubAdapter = new SubAdapter(mContext, mSubData);
        subListView.setAdapter(mSubAdapter);
        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //更新二级listview
                mSubAdapter.setSelectPosition(position);
                //获取二级的id
                isShowCate = false;
                // The second-level row's tid replaces the first-level one, so the product request
                // filters by the finer category.
                tid = mSubData.get(position).getTid();
                if (position == 0) {//选择的是全部
                    isAll = "1";
                } else {
                    isAll = "0";
                }
                firstLoad();
                cateBtn.setSelected(false);
                //关闭整个滑动的下拉框
                AnimationUtil.toggleView(cateView, isShowCate);
            }
        });

        //////////////////////////以下是智能排序部分/////////////////////////////////////////////////////////

        mSortAdapter = new SortAdapter(mContext, AppConfig.SORTDATAS);
        ListView sortListView = (ListView) findViewById(R.id.ListView_sort);
        sortListView.setAdapter(mSortAdapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //获取对应的顺序 position
                sort = AppConfig.SORTDATAS[position][0];
                //设置到显示的文字上面
                setSortTxt(AppConfig.SORTDATAS[position][1]);
                //设置选中状态
                mSortAdapter.setSelectPosition(position);
                //关闭整个自定义的下拉框
                isShowSort = false;
                //重新加载数据
                firstLoad();
                sortBtn.setSelected(false);
                AnimationUtil.toggleView(sortView, isShowSort);
            }
        });
        ///////////////////////以下的是商品的展示//////////////////////////////

        xlistview = (XListView) findViewById(R.id.xlistview);
        mData = new ArrayList<ScoreProductListBean>();
        mAdapter = new ScoreProductListAdapter(mData, mContext);
        xlistview.setAdapter(mAdapter);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from page 0. Load-more raises pageNum before the request,
                // and a failed request lowers it again: from 2 it goes to 3, a failure takes it
                // back to 2, and the next load-more asks for page 3 again.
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

        //item的点击事件
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row index comes from the item id, not from the position; a negative id opens
                // nothing.
                int index = (int) id;
                if (index >= 0) {
                    Intent intent = AppIntent.getScoreProductDetailActivity(mContext);
                    intent.putExtra("PID_KEY", mData.get(index).getPid());
                    startActivity(intent);
                }
            }
        });

        //购物车的点击事件
        findViewById(R.id.nav_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AppIntent.getCartActivity(mContext));
            }
        });
    }

    @Override
    protected void initDatas() {
        // Runs after initView, because the loads below fill adapters that initView creates. The
        // second-level list is filled for the starting tid even though it stays hidden until a
        // first-level row is picked.
        tid = getIntent().getIntExtra(KEY_TID, 0);
        loadSubData(tid);
        loadTypeData();
        setCateTxt("全部");
        setSortTxt("智能排序");
        initNav("积分商城", true, true);
        firstLoad();
    }

    /**
     * Every filter or sort change comes through here. It resets the page and the mode, and it
     * empties the list before the request so old rows don't stay on screen under a new filter.
     */
    private void firstLoad() {
        pageNum = 0;
        state = AppConfig.ON_FIRST_REFRESH;
        xlistview.fisrtRefresh();
        mData.clear();
        mAdapter.notifyDataSetChanged();
        loadData();
    }

    private void loadSubData(int tid) {
        // The tid parameter hides the field of the same name, so this call uses the value it was
        // given. A response with a non-success code leaves the second-level list as it was and
        // shows no message.
        AsyncHttpClientUtil.getInstance(mContext).loadScoreTypeTwo(String.valueOf(tid), 1, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject object = new JSONObject(json);
                    int code = object.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        // Unlike doRes and loadTypeData, this reads data as a nested object rather
                        // than as a string that is parsed again.
                        JSONObject objectData = object.getJSONObject("data");
                        String items = objectData.getString("items");
                        Type type = new TypeToken<List<TypeTwoBean>>() {
                        }.getType();
                        List<TypeTwoBean> data = new Gson().fromJson(items, type);
                        mSubData.clear();
                        mSubData.addAll(data);
                        mSubAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void loadData() {
        // seq is captured by the callback. If firstLoad runs twice quickly, the first request gets
        // 1 and the second gets 2; when the first response arrives late, 1 != 2 and it is ignored.
        final int seq = ++loadSeq;
        AsyncHttpClientUtil.getInstance(mContext).loadScoreProduct(tid, sort, pageNum, isAll, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                if (seq != loadSeq) {
                    return;
                }
                doRes(json);
            }

            @Override
            public void sendStartMessage() {
                super.sendStartMessage();
                try {
                    // Holds the thread that calls sendStartMessage for one second after the start
                    // is reported, before the request goes on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                // A stale failure is ignored, so it can't undo the page counter or stop the
                // indicator of a newer request.
                if (seq != loadSeq) {
                    return;
                }
                if (state == AppConfig.ON_LOAD) {
                    pageNum--;
                }
                onComplete(xlistview, state);
                AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.size() == 0);
            }
        });
    }


    /**
     * Non-load-more responses replace mData and load-more responses append to it. The finally
     * block always finishes the list indicator and updates the empty view, even after a parse
     * error.
     */
    private void doRes(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int code = object.getInt("code");
            if (code == AppCode.CODE_SUCCESS) {
                // Here data is read as a string and parsed again. loadSubData reads it directly as
                // an object.
                JSONObject objectData = new JSONObject(object.getString("data"));
                int pageSize = objectData.getInt("pageSize");
                String items = objectData.getString("items");
                Type type = new TypeToken<List<ScoreProductListBean>>() {
                }.getType();
                List<ScoreProductListBean> data = new Gson().fromJson(items, type);
                if (state != AppConfig.ON_LOAD) {
                    mData.clear();
                }
                mData.addAll(data);
                mAdapter.notifyDataSetChanged();
                // A full page suggests more may follow. With pageSize 10, ten rows leave load-more
                // on and seven rows turn it off.
                if (data.size() >= pageSize) {
                    xlistview.setPullLoadEnable(true);
                } else {
                    xlistview.setPullLoadEnable(false);
                }

            } else {
                Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
                // Rolls back the page raised by onLoadMore, so the same page is asked for again
                // next time.
                if (state == AppConfig.ON_LOAD) {
                    pageNum--;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            onComplete(xlistview, state);
            AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.size() == 0);
        }
    }


    private void loadTypeData() {
        // Fills the first-level list, replacing any rows already there; a non-success code shows
        // the server's msg instead.
        AsyncHttpClientUtil.getInstance(mContext).loadScoreTypeOne(1, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.getInt("code") == AppCode.CODE_SUCCESS) {
                        JSONObject objectData = new JSONObject(object.getString("data"));
                        String items = objectData.getString("items");
                        Type type = new TypeToken<List<TypeTwoBean>>() {
                        }.getType();
                        List<TypeTwoBean> data = new Gson().fromJson(items, type);
                        mCateData.clear();
                        mCateData.addAll(data);
                        mCateAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    ////////////////////////////分类和排序部分////////////////////////////////////////////////

    /**
     * 关闭所有的view
     */
    private void closeAllView(View cateView, View sortView) {
        // Only a panel that is open is toggled, so closing an already closed panel plays no
        // animation.
        if (isShowCate == true) {
            isShowCate = false;
            AnimationUtil.toggleView(cateView, isShowCate);
        }
        if (isShowSort == true) {
            isShowSort = false;
            AnimationUtil.toggleView(sortView, isShowSort);
        }
    }


    private void setCateTxt(String txt) {
        // The TextView is looked up on every call instead of being kept in a field.
        TextView cateTxt = (TextView) findViewById(R.id.TextView_cate);
        cateTxt.setText(txt);
    }

    private void setSortTxt(String txt) {
        TextView sortTxt = (TextView) findViewById(R.id.TextView_sort);
        sortTxt.setText(txt);
    }

}
