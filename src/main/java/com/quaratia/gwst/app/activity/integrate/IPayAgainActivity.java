/*
 * Lets the user pay again for an existing order passed in the intent, splitting the total between
 * account balance, a capped share of commission or points, and a third-party payment. Balance,
 * commission and points are requested from the server before the views are built; when they
 * arrive, changePrice and onPayType compute the combination code in type and the remaining
 * third-party amount. The submit button sends the order id, payType and type; the response either
 * returns to the main screen or starts Alipay, WeChat Pay or UnionPay. Each third-party result
 * arrives through its own path (mHandler, onResume, onActivityResult), and each path reports it
 * with loadPayCallBack using the key saved from the submit response.
 */
package com.quaratia.gwst.app.activity.integrate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.IntegratePayBean;
import com.quaratia.gwst.app.bean.OrderDetailBean;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.manager.ActivityManager;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.payutil.AliPayUtil;
import com.quaratia.gwst.app.payutil.PayResult;
import com.quaratia.gwst.app.payutil.UPPayUtil;
import com.quaratia.gwst.app.payutil.WXPayUtil;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;
import com.quaratia.gwst.app.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class IPayAgainActivity extends BaseActivity {
    /**
     * Order fields taken from mData in initView; read again on submit for the order id.
     */
    public OrderDetailBean.OrderObjBean bean;
    public OrderDetailBean mData;
    /**
     * Request code that onActivityResult requires before it treats a result as a UnionPay outcome.
     */
    public static final int UNPAYRESULT = 10;
    public static final String DATA_KEY = "DATA_KEY";
    private LoadingDialog mloadingDialog;
    /**
     * The codes 1, 2 and 5 are sent to the server on submit and are also the fromtype values
     * passed to loadPayCallBack for each provider.
     */
    private int payType = 1;//1--支付宝 2--银联 5--微信
    /**
     * Order total parsed from the bean; stays 0 if the text is not a valid float.
     */
    private float TotalPrice;
    /**
     * Account balance, commission and points in that order, filled from rechargePoints,
     * commisionPoints and points in the loadMoney response.
     */
    private float Money;
    private float UMoney;
    private float JMoney;
    private TextView moneyTxt;
    private TextView UmoneyTxt;
    private TextView UmoneyTxtSUM;
    private TextView JmoneyTxt;
    private TextView JmoneyTxtSUM;
    private View warningview;
    private RadioButton YE_pay;
    private RadioButton ZX_pay;
    /**
     * Payment key from the submit response, sent back with every payment-result report.
     */
    private String key;
    /**
     * Starts at 2, which onPayType never sets again; onPayType replaces it with 0, 5, 6, 7, 8 or
     * 9, and loadSubmit treats 4, 6 and 8 as needing no third-party payment.
     */
    private int type = 2;// 提交给服务端的支付组合方式
    private View YE_VIEW;
    private View ZX_VIEW;
    private LinearLayout payWayView;
    private LinearLayout payWayView1;
    private TextView tv_choose_pay;
    private TextView tv_third_money;
    /**
     * Usable commission: the smaller of UMoney and 20% of TotalPrice, recomputed on every
     * onPayType call.
     */
    private float EnableUmoney;//可用佣金
    private float EnableJmoney;
    private LinearLayout UpointLinear;
    private LinearLayout pointLinear;
    private LinearLayout LinearLayout_mianpei;
    /**
     * Selects whether commission ("1") or points (any other value, including null) is offered
     * alongside the balance.
     */
    private String isHot = "";// 1:佣金  其他:积点
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integrate_again_pay);
        initNav("提交订单");
        initDatas();
    }

    @Override
    protected void initDatas() {
        // A null extra skips initView, so none of the views or listeners are created.
        mData = (OrderDetailBean) getIntent().getSerializableExtra(DATA_KEY);
        // Starts the balance request before initView runs, so its callback may fire before or
        // after the views exist.
        loadMoney();
        if (mData != null) {
            initView();
        }
    }

    @Override
    protected void initView() {
        mloadingDialog = new LoadingDialog(mContext);
        bean = mData.getObj();
        try {
            TotalPrice = Float.valueOf(bean.getTotalPrice());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_spec = (TextView) findViewById(R.id.tv_spec);
        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        tv_name.setText(bean.getUserName() + "    " + bean.getCellPhone());
        tv_address.setVisibility(View.VISIBLE);
        tv_address.setText(bean.getAddress());
        tv_spec.setText(bean.getSpecsName());
        ((TextView) findViewById(R.id.SnameTxt)).setText(bean.getTitle());
        ((TextView) findViewById(R.id.priceTxt)).setText("¥"+ bean.getPrice());
        TextView NumTxt = (TextView) findViewById(R.id.NumTxt);
        TextView TotalPriceTxt = (TextView) findViewById(R.id.TotalPriceTxt);
        TextView PhoneTxt = (TextView) findViewById(R.id.PhoneTxt);
        String cellPhone = SharedPreferencesUtil.getUser(mContext).getCellPhone();
        // The masked form keeps the first three and last four characters with four asterisks
        // between them.
        if(cellPhone!=null&&!"".equals(cellPhone)) {
            PhoneTxt.setText("您绑定的手机号：" + cellPhone.subSequence(0, 3) + "****"
                    + cellPhone.subSequence(cellPhone.length() - 4, cellPhone.length()));
        }else{
            PhoneTxt.setText("您还未绑定的手机号");
        }
        TotalPriceTxt.setText("¥" + bean.getTotalPrice());
        NumTxt.setText(bean.getNum());

        // Both panels are inflated detached here and attached to payWayView and payWayView1
        // further down, after their children have been looked up.
        YE_VIEW = LayoutInflater.from(mContext).inflate(R.layout.pay_ye_view, null);
        ZX_VIEW = LayoutInflater.from(mContext).inflate(R.layout.pay_zx_view, null);
        YE_pay = (RadioButton) findViewById(R.id.YE_pay);
        ZX_pay = (RadioButton) findViewById(R.id.ZX_pay);
        payWayView = (LinearLayout) findViewById(R.id.payWayView);
        moneyTxt = (TextView) YE_VIEW.findViewById(R.id.moneyTxt);
        warningview = YE_VIEW.findViewById(R.id.warningVieww);
        moneyTxt = (TextView) YE_VIEW.findViewById(R.id.moneyTxt);
        UmoneyTxt = (TextView) YE_VIEW.findViewById(R.id.UmoneyTxt);// 佣金
        UmoneyTxtSUM = (TextView) YE_VIEW.findViewById(R.id.UmoneyTxtSUM);// 佣金+
        warningview = YE_VIEW.findViewById(R.id.warningVieww);
        JmoneyTxtSUM = (TextView) YE_VIEW.findViewById(R.id.JmoneyTxtSUM);//积点总额
        JmoneyTxt = (TextView) YE_VIEW.findViewById(R.id.JmoneyTxt);// 积点
        pointLinear = (LinearLayout) YE_VIEW.findViewById(R.id.pointLinear);//积点
        UpointLinear = (LinearLayout) YE_VIEW.findViewById(R.id.UpointLinear); // 佣金
        LinearLayout_mianpei = (LinearLayout) YE_VIEW.findViewById(R.id.LinearLayout_mianpei); // 佣金  不予显示
        LinearLayout_mianpei.setVisibility(View.GONE);
        isHot = bean.getIshot();
        // Shows only the commission rows when isHot is "1", otherwise only the points rows,
        // matching the branch onPayType will take.
        if("1".equals(isHot)){
            pointLinear.setVisibility(View.GONE);
        }else{
            UpointLinear.setVisibility(View.GONE);
        }
        ((RadioGroup) findViewById(R.id.payType)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // Selection changes in this outer group are ignored; the provider is chosen only
            // through zx_group.
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });

        ((RadioGroup) ZX_VIEW.findViewById(R.id.zx_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the selected provider button to the payType code; any other id leaves the
                // previous code in place.
                switch (checkedId) {
                    case R.id.pay_btn_al:
                        payType = 1;
                        break;
                    case R.id.pay_btn_wx:
                        payType = 5;
                        break;
                    case R.id.pay_btn_yl:
                        payType = 2;
                        break;
                    default:
                        break;
                }

            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skips the loading dialog only for Alipay while type still holds its initial 2,
                // which means onPayType has not yet run.
                if (!(payType == 1 && type == 2)) {
                    mloadingDialog.show();
                }
                loadSubmit(bean.getOid());
            }
        });
        payWayView1 = (LinearLayout) findViewById(R.id.payWayView1);

        payWayView.addView(YE_VIEW);
        payWayView1.addView(ZX_VIEW);

        tv_choose_pay = (TextView) YE_VIEW.findViewById(R.id.tv_choose_pay);
        tv_third_money = (TextView) ZX_VIEW.findViewById(R.id.tv_third_money);

        tv_choose_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the balance option flips the selected state and immediately recomputes
                // type and the amounts for the new state.
                tv_choose_pay.setSelected(!tv_choose_pay.isSelected());
                onPayType(tv_choose_pay.isSelected());
            }
        });
    }

    private void onPayType(boolean isChecked) {

        // Building BigDecimal from Float.toString uses the float's shortest decimal text, so 0.2f
        // multiplies as 0.2 rather than as its binary approximation.
        BigDecimal newTotalPrice = new BigDecimal(Float.toString(TotalPrice));
        float renew = newTotalPrice.multiply(new BigDecimal(Float.toString(0.2f))).floatValue();

        // Example: TotalPrice 100 and UMoney 30 give renew 20, so EnableUmoney is 20; with UMoney
        // 15 it would be 15.
        if (UMoney <= renew) {
            EnableUmoney = UMoney;
        } else {
            EnableUmoney = renew;
        }
        UmoneyTxt.setText(TextUtil.fomat(EnableUmoney));

        // Points use the same 20% cap as commission.
        float renewj = newTotalPrice.multiply(new BigDecimal(Float.toString(0.2f))).floatValue();
        if (JMoney <= renewj) {
            EnableJmoney = JMoney;
        } else {
            EnableJmoney = renewj;
        }
        JmoneyTxt.setText(TextUtil.fomat(EnableJmoney));

        // Selected means the balance is used together with the enabled commission or points.
        if (isChecked) {//选中
            if("1".equals(isHot)){//收佣金
                //两者相加
                float newTotal = new BigDecimal(Float.toString(EnableUmoney)).add(new BigDecimal(Float.toString(Money))).floatValue();
                // Example: total 100, balance 50, usable commission 20 gives newTotal 70, so type
                // 5 and the third-party panel shows 100 - 50 - 20 = 30; with balance 90, newTotal
                // 110 covers the total, so type 6 and the panel is hidden.
                if (TotalPrice <= newTotal) {
                    //余额+佣金足够支付
                    type = 6;
                    payWayView1.setVisibility(View.GONE);
                } else {
                    type = 5;
                    payWayView1.setVisibility(View.VISIBLE);
                    //第三方支付金额=订单总额-余额-佣金
                    BigDecimal TotalPriceBig = new BigDecimal(Float.toString(TotalPrice));
                    BigDecimal MoneyBig = new BigDecimal(Float.toString(Money));
                    BigDecimal EnableUmoneyBig = new BigDecimal(Float.toString(EnableUmoney));
                    float thirdMoney = TotalPriceBig.subtract(MoneyBig).subtract(EnableUmoneyBig).floatValue();
                    tv_third_money.setText("¥" + thirdMoney);
                }
            }else{//积点
                //两者相加
                float newTotal = new BigDecimal(Float.toString(EnableJmoney)).add(new BigDecimal(Float.toString(Money))).floatValue();
                if (TotalPrice <= newTotal) {
                    //用余额+部分积点
                    type = 8;
                    payWayView1.setVisibility(View.GONE);
                    // 余额支付 TotalPrice - EnableJmoney
                    float y_money = new BigDecimal(Float.toString(TotalPrice)).subtract(new BigDecimal(Float.toString(EnableJmoney))).floatValue();
                    tv_third_money.setText("¥" + y_money);
                } else {
                    // Example: total 100, balance 10, usable points 20 gives type 0 and a
                    // third-party amount of 70.
                    type = 0;
                    payWayView1.setVisibility(View.VISIBLE);
                    //第三方支付金额=订单总额-余额-积点
                    BigDecimal TotalPriceBig = new BigDecimal(Float.toString(TotalPrice));
                    BigDecimal MoneyBig = new BigDecimal(Float.toString(Money));
                    BigDecimal EnableJmoneyBig = new BigDecimal(Float.toString(EnableJmoney));

                    float thirdMoney = TotalPriceBig.subtract(MoneyBig).subtract(EnableJmoneyBig).floatValue();
                    tv_third_money.setText("¥" + thirdMoney);
                }
            }
        } else {//未选中
            // Without the balance, only commission or points reduce the total; the third-party
            // payment covers the rest, e.g. 100 - 20 = 80.
            payWayView1.setVisibility(View.VISIBLE);
            if("1".equals(isHot)){
                type = 7;
                float y_money = new BigDecimal(Float.toString(TotalPrice)).subtract(new BigDecimal(Float.toString(EnableUmoney))).floatValue();
                tv_third_money.setText("¥" + y_money);

            }else{
                type = 9;
                float y_money = new BigDecimal(Float.toString(TotalPrice)).subtract(new BigDecimal(Float.toString(EnableJmoney))).floatValue();
                tv_third_money.setText("¥" + y_money);
            }
        }

        System.out.println("------支付---" + this.type);

    }

    private void changePrice() {
        // A zero balance disables the option and forces the unselected path (type 7 or 9); any
        // other balance enables and preselects it.
        if (0 == Money) {
            tv_choose_pay.setSelected(false);
            tv_choose_pay.setEnabled(false);
            onPayType(false);
        } else {
            tv_choose_pay.setEnabled(true);
            tv_choose_pay.setSelected(true);
            onPayType(true);
        }
    }

    /**
     * 获取余额、佣金与积点
     */
    private void loadMoney() {
        AsyncHttpClientUtil.getInstance(mContext).loadDatManey(new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject jobj = new JSONObject(json);
                    // All three amounts come from the response's data object; a missing key throws
                    // JSONException, changePrice is skipped, and the labels still refresh in
                    // finally.
                    Money = (float) jobj.getJSONObject("data").getDouble("rechargePoints");
                    UMoney = (float) jobj.getJSONObject("data").getDouble("commisionPoints");
                    JMoney = (float) jobj.getJSONObject("data").getDouble("points");

                    changePrice();

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Refreshes all five labels even after a parse failure; the catch absorbs
                        // the failure when the callback runs before initView has created the
                        // views.
                        moneyTxt.setText(TextUtil.fomat(Money));
                        UmoneyTxt.setText(TextUtil.fomat(EnableUmoney));
                        UmoneyTxtSUM.setText(TextUtil.fomat(UMoney));
                        JmoneyTxt.setText(TextUtil.fomat(EnableJmoney));
                        JmoneyTxtSUM.setText(TextUtil.fomat(JMoney));
                    } catch (Exception e) {
                        // 视图尚未初始化时忽略
                    }
                }
            }
        });
    }

    /**
     * 提交订单
     */
    private void loadSubmit(String oid) {
        // The loading dialog is handed to the callback together with the current payType and type
        // values captured at click time.
        AsyncHttpClientUtil.getInstance(mContext).loadBuyOrderAgainSubmit(oid, payType, type, new DefaultAsyncCallback(mContext, mloadingDialog) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);

                try {
                    JSONObject jobj = new JSONObject(json);
                    // Only code 200 is treated as success; any other code shows the server's msg
                    // text.
                    if (jobj.getInt("code") == 200) {
                        JSONObject jsonObject = jobj.getJSONObject("data");
                        Gson gson = new Gson();
                        //解析Json数据
                        IntegratePayBean mdatas = gson.fromJson(String.valueOf(jsonObject), IntegratePayBean.class);
                        // Saved before branching so every later result report can reference this
                        // payment.
                        key = mdatas.getObj().getKey();
                        // Payments made fully from account funds go straight back to the main
                        // screen; no provider result or loadPayCallBack follows.
                        if ((type == 4) || (type == 6) || (type == 8)) {// 无需第三方支付
                            // CLEAR_TOP with SINGLE_TOP returns to an existing main activity
                            // instance and finishes the activities above it.
                            Intent intent = AppIntent.getMainActivity(mContext);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {//部分或者全部第三方支付

                            // payType can only hold 1, 2 or 5, so exactly one of these three
                            // provider branches runs.
                            if (payType == 1) {//支付宝

                                IntegratePayBean.AliPayObjBean alipayobj = mdatas.getAlipayObj();
                                // The Alipay outcome comes back as a message to mHandler, which
                                // reports it with fromtype 1.
                                AliPayUtil.pay(alipayobj.getPartner(), alipayobj.getSeller_id(),
                                        alipayobj.getSubject(), alipayobj.getBody(),
                                        alipayobj.getTotal_fee(), alipayobj.getNotify_url(),
                                        alipayobj.getOut_trade_no(), alipayobj.getRsa_private(),
                                        mHandler, (Activity) mContext);
                            }

                            if (payType == 5) {//微信
                                IntegratePayBean.weChatObjBean weChatObj = mdatas.getWeChatObj();
                                // "package" 是关键字，需单独读取
                                JSONObject obj = jsonObject.getJSONObject("weChatObj");
                                // The bean field is filled from the raw weChatObj JSON before the
                                // values are passed to WXPayUtil.
                                weChatObj.setPackageWeChat(obj.getString("package"));
                                WXPayUtil.pay(mContext, weChatObj.getAppid(), weChatObj.getPartnerid(),
                                        weChatObj.getPrepayid(), weChatObj.getPackageWeChat(),
                                        weChatObj.getNoncestr(), weChatObj.getTimestamp(), weChatObj.getSign());

                            }

                            if (payType == 2) {//银联
                                IntegratePayBean.UnionpayObjBean unionpayObj = mdatas.getUnionpayObj();
                                // Only the transaction number from the server is needed to start
                                // the UnionPay control.
                                UPPayUtil.pay((Activity) mContext, unionpayObj.getTn());
                            }
                        }
                    } else {
                        Toast.makeText(mContext, jobj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response shows a retry message; no payment is started.
                    e.printStackTrace();
                    Toast.makeText(mContext, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * fromtype identifies the provider (1 Alipay, 5 WeChat, 2 UnionPay) and status is 1 for
     * success, 0 otherwise.
     */
    private void loadPayCallBack(int fromtype, final int status) {
        AsyncHttpClientUtil.getInstance(mContext).loadICallBack(fromtype, key, status, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // The toast and the return to the main screen happen only after the server has
                // accepted the report.
                Toast.makeText(mContext, status == 1 ? "支付成功 ！" : "支付失败", Toast.LENGTH_SHORT).show();
                Intent intent = AppIntent.getMainActivity(mContext);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    // ****************************************支付宝支付接口******************************************* //
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj holds the raw result string produced by the Alipay flow; PayResult extracts
            // its resultStatus.
            PayResult payResult = new PayResult((String) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // resultStatus 为“9000”视为支付成功，其余视为失败
            boolean payResultStatus = TextUtils.equals(resultStatus, "9000");
            loadPayCallBack(1, payResultStatus ? 1 : 0);
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // WeChat Pay returns through a separate activity, so the result is checked whenever this
        // screen resumes.
        onWXPayResult();
    }

    //微信支付结果回调
    private void onWXPayResult() {
        // Only checked while WeChat is the selected provider; on first launch payType is 1, so
        // nothing is reported.
        if (payType == 5) {
            // The result is read from the live WXPayEntryActivity instance tracked by
            // ActivityManager; if none is registered, nothing is reported.
            WXPayEntryActivity mainActivity = (WXPayEntryActivity) ActivityManager.getInstance().getActivity(WXPayEntryActivity.class);
            if (mainActivity != null) {
                int errCode = mainActivity.getErrCode();
                // An errCode of 0 is reported as success; any other code as failure.
                loadPayCallBack(5, (errCode == 0) ? 1 : 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理银联手机支付控件返回的支付结果
        if (resultCode == Activity.RESULT_OK && requestCode == UNPAYRESULT) {
            if (data == null) {
                return;
            }
            // Starts at failure, so only "success" reports 1; "fail", "cancel" and any
            // unrecognised string all report 0.
            int status = 0;
            // 支付控件返回字符串:success、fail、cancel
            // 分别代表支付成功，支付失败，支付取消
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                status = 1;
            } else if (str.equalsIgnoreCase("fail")) {
                status = 0;
            } else if (str.equalsIgnoreCase("cancel")) {
                status = 0;
            }
            // Reported with fromtype 2, the UnionPay payType code.
            loadPayCallBack(2, status);
        }
    }
}
