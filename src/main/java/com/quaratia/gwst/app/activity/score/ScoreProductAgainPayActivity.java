/*
 * Shows a pending points-shop order passed in through the intent and lets the user pay for it
 * again. onCreate calls initDatas, which reads the OrderPointsDetailBean extra before initView
 * fills the address, one inflated row per order item, the freight, the user's points and the pay
 * price. Tapping submit runs loadIsType to fix the order type and points, then submitOrder posts
 * them with the chosen payment channel and starts Alipay or WeChat Pay from the server's reply.
 * The reply's key is kept in a field so loadPayCallBack can later report the outcome. For Alipay
 * that outcome arrives through mHandler, and for WeChat it is picked up in onResume.
 */
package com.quaratia.gwst.app.activity.score;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.IntegratePayBean;
import com.quaratia.gwst.app.bean.OrderPointsDetailBean;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.payutil.AliPayUtil;
import com.quaratia.gwst.app.payutil.PayResult;
import com.quaratia.gwst.app.payutil.UPPayUtil;
import com.quaratia.gwst.app.payutil.WXPayUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;
import com.quaratia.gwst.app.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreProductAgainPayActivity extends BaseActivity {

    /**
     * Intent extra key under which callers put the serialized OrderPointsDetailBean that initDatas
     * reads.
     */
    public static final String DATA_KEY = "DATA_KEY";
    private OrderPointsDetailBean mData;
    private LoadingDialog mLoadingDialog;
    private TextView productPrice, anyMoney, Btn_submit;
    private TextView tv_my_score;
    /**
     * Payment channel sent to the server. It is 1 when the Alipay row is chosen, which is also the
     * default, and 5 for the WeChat row; onWXPayResult only acts when it is 5.
     */
    private int payType = 1;
    private ImageView choose_iv;
    private String points;
    /**
     * Order type sent by submitOrder; loadIsType sets it to 5 when the order's pay points are
     * above zero and to 2 otherwise.
     */
    private int type;
    private ImageView alipayImg;
    private ImageView wechartImg;
    private LinearLayout ll_payType;
    /**
     * Payment key from the submitOrder response; loadPayCallBack sends it back with the result, so
     * it has to be set before any payment result is reported.
     */
    private String key;
    private TextView userInfo, userAddress;
    /**
     * Receives the Alipay result string in msg.obj. A result status exactly equal to "9000" is
     * reported as status 1, and any other value, including null, is reported as 0, always on
     * channel 1.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((String) msg.obj);
            String resultInfo = payResult.getResultStatus();
            int status = 0;
            if (TextUtils.equals(resultInfo, "9000")) {
                status = 1;
            }
            loadPayCallBack(1, status);
        }
    };
    private LinearLayout ll_score_product_items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_again_pay);
        initNav("订单详情");
        initDatas();
    }

    @Override
    protected void initView() {
        mLoadingDialog = new LoadingDialog(mContext);
        userInfo = (TextView) findViewById(R.id.TextView_userInfo);
        userAddress = (TextView) findViewById(R.id.TextView_userAddress);

        productPrice = (TextView) findViewById(R.id.TextView_item_price);
        tv_my_score = (TextView) findViewById(R.id.tv_my_score);
        anyMoney = (TextView) findViewById(R.id.TextView_item_money);
        Btn_submit = (TextView) findViewById(R.id.Btn_submit);
        choose_iv = ((ImageView) findViewById(R.id.choose_iv));
        alipayImg = (ImageView) findViewById(R.id.ImageView_online);
        wechartImg = (ImageView) findViewById(R.id.ImageView_after);
        ll_payType = (LinearLayout) findViewById(R.id.ll_payType);
        final View todaySelectBtn = findViewById(R.id.recommend_Btn);
        ll_score_product_items = (LinearLayout) findViewById(R.id.ll_score_product_items);
        // Without order data nothing is filled in and no click listeners are attached, so the
        // submit button does nothing.
        if (mData != null) {
            userInfo.setText(mData.getObj().getUserName() + "         " + mData.getObj().getCellPhone());
            userAddress.setText(mData.getObj().getAddress());

            // Clearing first keeps rows from piling up if initView runs again on the same layout.
            ll_score_product_items.removeAllViews();
            for (OrderPointsDetailBean.OrderDetailItemsBean orderDetailItemsBean : mData.getItems()) {
                // The row is inflated without a parent, so it gets default layout params when
                // addView attaches it.
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_product_score_item, null);

                TextView tv_item_title = (TextView) view.findViewById(R.id.TextView_item_title);
                TextView tv_item_num = (TextView) view.findViewById(R.id.TextView_item_num);
                TextView tv_item_score = (TextView) view.findViewById(R.id.TextView_item_score);

                tv_item_title.setText(orderDetailItemsBean.getTitle());
                tv_item_num.setText("x" + orderDetailItemsBean.getNum());
                tv_item_score.setText(orderDetailItemsBean.getPrice() + "积分");

                ll_score_product_items.addView(view);
            }

            productPrice.setText("¥" + mData.getObj().getFreight());
            // Html.fromHtml renders the user's points in red inside the bracketed label.
            tv_my_score.setText(Html.fromHtml("（我的积分：<font color='#F00101'>" +
                            mData.getObj().getMypoints() + "</font>）"
            ));
            anyMoney.setText("¥" + mData.getObj().getPayPrice());

            // The recommend button is selected exactly when pay points parse to a number above
            // zero, the same test loadIsType uses; a non-numeric value makes parseDouble throw.
            if (Double.parseDouble(mData.getObj().getPayPoints()) > 0) {
                todaySelectBtn.setSelected(true);
            } else {
                todaySelectBtn.setSelected(false);
            }

            findViewById(R.id.Btn_online).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alipayImg.setImageResource(R.drawable.gender_sel);
                    wechartImg.setImageResource(R.drawable.gender_unsel);
                    // The Alipay and WeChat rows swap the two selection images and set payType;
                    // only the latest tap counts at submit time.
                    payType = 1;
                }
            });
            findViewById(R.id.Btn_after).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wechartImg.setImageResource(R.drawable.gender_sel);
                    alipayImg.setImageResource(R.drawable.gender_unsel);
                    payType = 5;
                }
            });
            findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // loadIsType must run first because submitOrder reads type and points from the
                    // fields it sets.
                    loadIsType();
                    submitOrder();

                }

            });
        }
    }

    /**
     * Derives type and points from the order's pay points: "300" gives type 5 and points "300",
     * while "0" gives type 2 and points "0".
     */
    protected void loadIsType() {

        if (Double.parseDouble(mData.getObj().getPayPoints()) > 0) {
            type = 5;
        } else {
            type = 2;
        }

        points = mData.getObj().getPayPoints();
    }

    @Override
    protected void initDatas() {
        // The extra is read before initView because initView only fills the screen when mData is
        // non-null.
        mData = (OrderPointsDetailBean) getIntent().getSerializableExtra(DATA_KEY);
        initView();
    }

    protected void submitOrder() {
        mLoadingDialog.show();
        // Posts the order id, channel, type and points; the loading dialog is handed to the
        // callback together with the context.
        AsyncHttpClientUtil.getInstance(mContext).submitAgainOrderScore(mData.getObj().getOid(), payType, type, points, new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // Only code 200 goes on; any other code shows the server's msg text.
                    if (json.getInt("code") == 200) {
                        JSONObject obj = json.getJSONObject("data");
                        // The data object is turned back into a JSON string so Gson can map it
                        // onto IntegratePayBean.
                        IntegratePayBean bean = new Gson().fromJson(String.valueOf(obj), IntegratePayBean.class);
                        // Stored before any payment SDK starts, so a later result can be reported
                        // with it.
                        key = bean.getObj().getKey();
                        // For type 4 no external payment is started: a success toast is shown and
                        // the exchange list is opened with CLEAR_TOP and SINGLE_TOP.
                        if (type == 4) {
                            Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                            Intent intent = AppIntent.getMyExchangeActivity(mContext);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            if (payType == 1) {
                                IntegratePayBean.AliPayObjBean aliPayObj = bean.getAlipayObj();
                                // AliPayUtil is given mHandler, which is where the Alipay result
                                // string comes back.
                                AliPayUtil.pay(aliPayObj.getPartner(), aliPayObj.getSeller_id(), aliPayObj.getSubject(), aliPayObj.getBody(), aliPayObj.getTotal_fee(), aliPayObj.getNotify_url(), aliPayObj.getOut_trade_no(), aliPayObj.getRsa_private(), mHandler, (Activity) mContext);
                            }
                            if (payType == 5) {
                                IntegratePayBean.weChatObjBean weChatObj = bean.getWeChatObj();
                                // The value under the JSON key "package" is read from the raw
                                // object and copied onto the bean, so getPackageWeChat returns it
                                // for the WeChat call.
                                JSONObject wechatObj = obj.getJSONObject("weChatObj");
                                String packageString = wechatObj.getString("package");
                                weChatObj.setPackageWeChat(packageString);
                                // The WeChat result does not come back here; onWXPayResult picks
                                // it up when this screen resumes.
                                WXPayUtil.pay(mContext, weChatObj.getAppid(), weChatObj.getPartnerid(), weChatObj.getPrepayid(), weChatObj.getPackageWeChat(), weChatObj.getNoncestr(), weChatObj.getTimestamp(), weChatObj.getSign());
                            }
                            if (payType == 2) {
                                IntegratePayBean.UnionpayObjBean unionpayObj = bean.getUnionpayObj();
                                UPPayUtil.pay((Activity) mContext, unionpayObj.getTn());
                            }
                        }
                    } else {
                        Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reports the payment result to the server with the stored key. The type parameter is 1 for
     * Alipay and 5 for WeChat in the shown callers, and it hides the field of the same name.
     * Status 1 means success and 0 means failure.
     */
    private void loadPayCallBack(final int type, final int status) {
        AsyncHttpClientUtil.getInstance(mContext).loadScoreCallBack(type, key, status, new DefaultAsyncCallback(mContext) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // After the server answers, the toast reflects the local status. The exchange list
                // is then opened with CLEAR_TOP and SINGLE_TOP, so an existing instance is reused
                // and the screens above it are closed.
                Toast.makeText(mContext, (status == 1) ? "支付成功 ！" : "支付失败", Toast.LENGTH_SHORT).show();
                Intent intent = AppIntent.getMyExchangeActivity(mContext);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, which is how a return from the WeChat payment screen is
        // detected.
        onWXPayResult();
    }

    private void onWXPayResult() {
        // Only runs after the WeChat row was chosen; with the default payType of 1, a plain resume
        // does nothing.
        if (payType == 5) {
            // The WeChat entry screen is looked up through the activity manager. Its errCode 0 is
            // reported as status 1, and any other code as 0.
            WXPayEntryActivity wxPayEntryActivity = (WXPayEntryActivity) mActivityManager.getActivity(WXPayEntryActivity.class);
            if (wxPayEntryActivity != null) {
                int status = wxPayEntryActivity.getErrCode();
                loadPayCallBack(5, status == 0 ? 1 : 0);
            }
        }
    }
}
