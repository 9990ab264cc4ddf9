/*
 * Shows one points-shop product with its reviews and a buy bar whose quantity is kept in step with
 * the local cart database. Every onResume calls firstLoad, which starts the list's refresh display
 * and reruns initDatas. initDatas reads the product id, requests the reviews and details, and
 * seeds num, the total and the buy button from the cart row for that id. Adapter callbacks change
 * num, recompute totalPrice from the cached unit price, write the change to the cart through
 * refreshCart and redraw the bar with refreshSum. Buying passes a one-item JSON array of pid and
 * num to the points payment screen.
 */
package com.quaratia.gwst.app.activity.score;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.score.ScoreProductDetailAdapter;
import com.quaratia.gwst.app.bean.CartItemBean;
import com.quaratia.gwst.app.bean.ScoreProductDetailBean;
import com.quaratia.gwst.app.bean.SellerCommBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.database.CartHandler;
import com.quaratia.gwst.app.database.DBManager;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreProductDetailActivity extends BaseActivity {
    /**
     * Intent extra key that carries the product id as a string; it must parse as an int for the
     * cart lookups.
     */
    public static final String PID_KEY = "PID_KEY";
    /**
     * Refresh state passed to onComplete; firstLoad sets it to the first-refresh value, which also
     * triggers the one-second pause in loadData.
     */
    private int state;
    private TextView submitBtn, sumTxt;
    private XListView xlistview;
    private ScoreProductDetailAdapter mAdapter;
    private ScoreProductDetailBean mData;
    private SellerCommBean commBean;
    private String pid;
    /**
     * Quantity currently chosen; it is seeded from the cart row in initDatas, and onSub never
     * takes it below zero.
     */
    private int num = 0;
    /**
     * Total points for num items, recomputed as unit price times num, for example 12.5 × 3 = 37.5;
     * refreshSum treats any value above zero as buyable.
     */
    private float totalPrice;
    private int score;
    /**
     * Unit price parsed in doRes, with 0.0f passed to TextUtil.toFloat as the fallback.
     */
    private float price;
    private ImageView cartImg;
    private TextView cartCountTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_product_detail);
        initNav("商品详情", true, false);
        // initDatas is not called here; onResume reaches it through firstLoad, so data loads on
        // the first resume and again on every return to this screen, re-reading the cart each
        // time.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        firstLoad();
    }

    @Override
    protected void initView() {
        sumTxt = (TextView) findViewById(R.id.TextView_sum);
        submitBtn = (TextView) findViewById(R.id.Btn_submit);
        cartImg = (ImageView) findViewById(R.id.cartImg);
        cartCountTxt = (TextView) findViewById(R.id.TextView_cart_count);
        mAdapter = new ScoreProductDetailAdapter(mContext);
        xlistview = (XListView) findViewById(R.id.xlistview);
        xlistview.setAdapter(mAdapter);
        xlistview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the reviews and details but does not reread the cart, so
                // num keeps its current value.
                loadCommData();
                loadData();
            }

            @Override
            public void onLoadMore() {
            }
        });

        mAdapter.setOnScoreProductDetailListener(new ScoreProductDetailAdapter.OnScoreProductDetail() {
            @Override
            public void onSub(ScoreProductDetailBean.ScoreProductObjBean item) {
                // Guarded at zero, so repeated taps cannot push num negative, and each tap removes
                // at most one cart unit.
                if (num > 0) {
                    num--;
                    totalPrice = price * num;
                    // refreshCart runs before refreshSum, so when the total falls to zero,
                    // refreshSum hides the badge that refreshCart has just shown.
                    refreshCart(item, -1);
                    refreshSum();
                    // The bean's buy count is updated so the adapter redraws the new quantity.
                    mData.getObj().setBuyNum(num);
                    mAdapter.notifyDataSetChanged();
                }
            }


            @Override
            public void onAdd(ScoreProductDetailBean.ScoreProductObjBean item) {
                num++;
                totalPrice = price * num;
                refreshCart(item, 1);
                refreshSum();
                mData.getObj().setBuyNum(num);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSubmit(ScoreProductDetailBean.ScoreProductObjBean item) {
                // Unlike onAdd, this uses the item's own price text instead of the cached price.
                // refreshSum runs before refreshCart, so the badge stays visible, and the bean's
                // buy count is not updated here.
                float pro = TextUtil.toFloat(item.getPrice(), 0.0f);
                num++;
                totalPrice = pro * num;
                refreshSum();
                refreshCart(item, 1);
            }

            @Override
            public void onComm() {
                // The review screen receives the loaded review bean, the product id and the star
                // rating as a string, so mData must already be loaded.
                Intent intent = AppIntent.getScoreEvaluateDetailActivity(mContext);
                intent.putExtra("KEY_DATA", commBean);
                intent.putExtra("PID_KEY", mData.getObj().getPid());
                intent.putExtra("KEY_EVALSTAR", String.valueOf(mData.getObj().getEvalStar()));
                startActivity(intent);
            }
        });

        findViewById(R.id.Btn_cart).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(AppIntent.getCartActivity(mContext));

            }
        });

    }

    @Override
    protected void initDatas() {
        pid = getIntent().getStringExtra(PID_KEY);
        loadCommData();
        loadData();
        // The cart lookup parses pid as an int, so a missing or non-numeric extra throws here.
        CartItemBean item = DBManager.getInstance(mContext).getCartHandler().getCartItem(Integer.parseInt(pid));
        if (item != null) {//选择商品进行购买
            submitBtn.setText("立即购买");
            submitBtn.setBackgroundColor(Color.parseColor("#F00101"));
            // The total comes from the cart row: price text "20" with 3 in the cart gives 60,
            // which is shown through TextUtil.getScaleValue with scale 2.
            totalPrice = TextUtil.toFloat(item.getPrice(), 0.0f) * item.getNum();
            score = (int) totalPrice;
            sumTxt.setText("合计" + TextUtil.getScaleValue(totalPrice, 2) + "积分");
            cartCountTxt.setText(String.valueOf(item.getNum()));
            cartCountTxt.setVisibility(View.VISIBLE);
            // num takes the cart quantity, so later adds and subtracts continue from it.
            num = item.getNum();
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user with no uid is sent to login instead of buying.
                    if (MyApp.uid == null) {
                        startActivity(AppIntent.getLoginActivity(mContext));
                        return;
                    }
                    // Builds a one-element array such as [{"pid":12,"num":3}] for the payment
                    // screen.
                    JSONArray items = new JSONArray();
                    JSONObject pobj = new JSONObject();
                    try {
                        pobj.put("pid", Integer.parseInt(pid));
                        pobj.put("num", num);
                        items.put(pobj);
                    } catch (JSONException e) {
                    }
                    submitCart(items.toString());
                }
            });
        } else {//购物车中没有当前的商品
            // With no cart row the bar is reset: num becomes 0, the button turns grey with no
            // click action, the total reads zero and the badge is hidden.
            num = 0;
            submitBtn.setText("请选择商品");
            submitBtn.setBackgroundColor(Color.parseColor("#888888"));
            submitBtn.setOnClickListener(null);
            sumTxt.setText("合计0.00积分");
            cartCountTxt.setVisibility(View.GONE);
        }

    }

    /**
     * Marks the load as the first refresh, starts the list's refresh display and reruns initDatas.
     */
    private void firstLoad() {
        state = AppConfig.ON_FIRST_REFRESH;
        xlistview.fisrtRefresh();
        initDatas();
    }

    private void loadData() {
        AsyncHttpClientUtil.getInstance(mContext).loadScoreProductView(pid, new DefaultAsyncCallback(mContext) {

            @Override
            public void sendStartMessage() {
                super.sendStartMessage();
                // On the first refresh, the thread that runs sendStartMessage pauses for one
                // second before going on; pull-to-refresh skips the pause.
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
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                // A failed request still ends the list's refresh through onComplete, as doRes does
                // on every path.
                onComplete(xlistview, state);
            }
        });
    }

    private void doRes(String content) {
        try {
            JSONObject json = new JSONObject(content);
            if (json.getInt("code") == AppCode.CODE_SUCCESS) {
                String data = json.getString("data");
                mData = new Gson().fromJson(data, ScoreProductDetailBean.class);
                // The unit price is cached here for onAdd and onSub. The bean's buy count is then
                // set to the cart-derived num before the adapter receives the bean.
                price = TextUtil.toFloat(mData.getObj().getPrice(), 0.0f);
                mData.getObj().setBuyNum(num);
                mAdapter.setData(mData);
            }
        } catch (JSONException e) {
            Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
        } finally {
            // Runs whether parsing succeeded or not, so the refresh indicator stops after every
            // successful response.
            onComplete(xlistview, state);
        }
    }

    private void loadCommData() {
        // The review bean is kept in commBean for onComm and passed to the adapter; JSON errors
        // only print a stack trace.
        AsyncHttpClientUtil.getInstance(mContext).loadScoreProductsComm(pid, "1", 0, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    if (json.getInt("code") == AppCode.CODE_SUCCESS) {
                        String data = json.getString("data");
                        commBean = new Gson().fromJson(data, SellerCommBean.class);
                        mAdapter.setScoreProductComm(commBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void refreshSum() {
        // Any positive total enables buying with the current num; zero or less resets num and
        // removes the button's click action.
        if (totalPrice > 0) {
            sumTxt.setText("合计" + TextUtil.getScaleValue(totalPrice, 2) + "积分");
            submitBtn.setText("立即购买");
            submitBtn.setBackgroundColor(Color.parseColor("#F00101"));
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApp.uid == null) {
                        startActivity(AppIntent.getLoginActivity(mContext));
                        return;
                    }
                    JSONArray items = new JSONArray();
                    JSONObject pobj = new JSONObject();
                    try {
                        pobj.put("pid", Integer.parseInt(pid));
                        pobj.put("num", num);
                        items.put(pobj);
                    } catch (JSONException e) {
                    }
                    submitCart(items.toString());
                }
            });
        } else {
            num = 0;
            submitBtn.setText("请选择商品");
            submitBtn.setBackgroundColor(Color.parseColor("#3E4347"));
            submitBtn.setOnClickListener(null);
            // Here totalPrice is joined to the text directly, so a zero total reads as 合计0.0积分
            // rather than in the two-decimal form.
            sumTxt.setText("合计" + totalPrice + "积分");
            cartCountTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the JSON item list to the points payment screen under KEY_PITEMS.
     */
    protected void submitCart(String carts) {
        Intent intent = AppIntent.getScoreProductPayActivity(mContext);
        intent.putExtra("KEY_PITEMS", carts);
        startActivity(intent);
    }


    /**
     * 更新购物车数据库数据
     */
    private void refreshCart(ScoreProductDetailBean.ScoreProductObjBean item, int change) {
        // A negative change removes one unit and deletes the row when its count would reach 0 (1 -
        // 1). Any other change adds one unit, creating a row with count 1 from the product's id,
        // image, price and title if none exists.
        CartHandler handler = DBManager.getInstance(mContext).getCartHandler();
        CartItemBean it = handler.getCartItem(Integer.parseInt(item.getPid()));
        if (change < 0) {//往购物车里减少
            if (it != null) {
                if (it.getNum() - 1 == 0) {
                    handler.delCartItem(Integer.parseInt(item.getPid()));
                } else {
                    it.setNum(it.getNum() - 1);
                    handler.updateCartItem(it);
                }
            }
        } else {//往购物车里添加
            if (it != null) {
                it.setNum(it.getNum() + 1);
                handler.updateCartItem(it);
            } else {
                it = new CartItemBean();
                it.setId(Integer.parseInt(item.getPid()));
                it.setImg(item.getImg());
                it.setNum(1);
                it.setPrice(item.getPrice());
                it.setTitle(item.getTitle());
                handler.addCartItem(it);
            }
        }
        // The badge shows the row's count; after a deletion the unchanged object still reports 1.
        // it is null only when subtracting with no cart row, and the badge then shows 1.
        if (it != null) {
            cartCountTxt.setText(String.valueOf(it.getNum()));
            cartCountTxt.setVisibility(View.VISIBLE);
        } else {
            cartCountTxt.setText(String.valueOf(1));
            cartCountTxt.setVisibility(View.VISIBLE);
        }
    }

}
