/*
 * Lets the user enter an amount, choose a payment method from a radio group, and top up the
 * account. Submitting sends the amount and payType to the server, stores the returned key, and
 * starts the matching payment helper with parameters from the response. Results come back on two
 * paths: the Alipay result arrives through mHandler, and the WeChat result is read in onResume
 * from the WXPayEntryActivity instance. Both report a 0/1 status together with the stored key
 * through loadPayCallBack, which closes the screen on success.
 */
package com.quaratia.gwst.app.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.IntegratePayBean;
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

public class RechargeActivity extends BaseActivity {
    private TextView tv_submit;
    private EditText et_money;

    /**
     * Starts at 1, so submitting without touching the radio group sends 1. onWXPayResult only acts
     * while it is 5.
     */
    private int payType = 1;//1:支付宝，2：银联，5：微信

    /**
     * Order key from the submit response. loadPayCallBack sends it back with the result, so
     * loadSubmit must set it before any payment result is reported.
     */
    private String key;

    private LoadingDialog mLoadingDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initNav("充值");
        initView();
        initDatas();
    }

    @Override
    protected void initView() {
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_money = (EditText) findViewById(R.id.et_money);
        et_money.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        // 最多保留两位小数，开头输入"."时补成"0."
        InputFilter[] filters = {new InputFilter() {

            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                // A leading "." in an empty field becomes "0.", so the amount always starts with a
                // digit.
                if (source.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    // mlength counts the dot plus the digits after it. At 3 the field already has
                    // two decimals: dest "12.34" gives index 2 and ".34", so any insertion after
                    // the dot is rejected by returning "", while typing before the dot still
                    // works.
                    int mlength = dest.toString().substring(index).length();
                    if (mlength == 3 && dstart > index) {
                        return "";
                    }
                }
                // Returning null accepts the typed text unchanged.
                return null;
            }
        }};
        et_money.setFilters(filters);


        mLoadingDlg = new LoadingDialog(this);


        RadioGroup group = ((RadioGroup) findViewById(R.id.zx_group));
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioButton, int choose) {
                // IDs outside the three cases leave payType as it was.
                switch (choose) {
                    case R.id.pay_btn_al:
                        payType = 1;//支付宝
                        break;
                    case R.id.pay_btn_yl:
                        payType = 2;//银联
                        break;
                    case R.id.pay_btn_wx:
                        payType = 5;//微信
                        break;
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String moneyStr = et_money.getText().toString();
                // Only an empty field is blocked here, because the input filter has already
                // limited the format.
                if (!TextUtils.isEmpty(moneyStr)) {
                    loadSubmit(moneyStr);
                } else {
                    Toast.makeText(mContext, "请输入充值金额", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WeChat payment completes in another activity, so its result is checked each time this
        // screen returns to the foreground.
        onWXPayResult();
    }

    @Override
    protected void initDatas() {

    }

    private void loadSubmit(final String moneyStr) {
        AsyncHttpClientUtil.getInstance(mContext).LoadRechargeSubmit(moneyStr, payType + "", new DefaultAsyncCallback(mContext, mLoadingDlg) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        IntegratePayBean payEntity = gson.fromJson(String.valueOf(object), IntegratePayBean.class);
                        // Saved before any payment helper is started, because both result paths
                        // report against this key.
                        key = payEntity.getObj().getKey();
                        if (payType == 1) {
                            IntegratePayBean.AliPayObjBean aliPayObj = payEntity.getAlipayObj();
                            AliPayUtil.pay(aliPayObj.getPartner(),
                                    aliPayObj.getSeller_id(),
                                    aliPayObj.getSubject(),
                                    aliPayObj.getBody(),
                                    aliPayObj.getTotal_fee(),
                                    aliPayObj.getNotify_url(),
                                    aliPayObj.getOut_trade_no(),
                                    aliPayObj.getRsa_private(),
                                    mHandler, (Activity) mContext);
                        }
                        if (payType == 5) {
                            IntegratePayBean.weChatObjBean objbean = payEntity.getWeChatObj();
                            // The WeChat "package" value is taken directly from the raw JSON and
                            // copied into the bean, so the bean passed to WXPayUtil carries it.
                            JSONObject object1 = object.getJSONObject("weChatObj");
                            String aPackage = object1.getString("package");
                            objbean.setPackageWeChat(aPackage);
                            WXPayUtil.pay(mContext, objbean.getAppid(), objbean.getPartnerid(), objbean.getPrepayid(), objbean.getPackageWeChat(), objbean.getNoncestr(), objbean.getTimestamp(), objbean.getSign());
                        }
                        if (payType == 2) {
                            IntegratePayBean.UnionpayObjBean uNPayObj = payEntity.getUnionpayObj();
                            UPPayUtil.pay((Activity) mContext, uNPayObj.getTn());
                        }

                    } else {
                        // For any other code, the server's msg is shown to the user.
                        Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Receives the result string that AliPayUtil.pay delivers through this handler. Only
     * resultStatus "9000" is reported as status 1; every other value is reported as 0.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((String) msg.obj);
            String resultStatus = payResult.getResultStatus();
            int statusCode = 0;
            if (TextUtils.equals(resultStatus, "9000")) {
                statusCode = 1;
            } else {
                statusCode = 0;
            }
            // The first argument 1 tags the report with the same value as payType for this method.
            loadPayCallBack(1, statusCode);
        }
    };

    private void loadPayCallBack(int type, final int status) {
        // Unlike the submit call, this request is given no loading dialog.
        AsyncHttpClientUtil.getInstance(mContext).LoadRechargePay(key, type + "", status + "", new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(final String content) {
                super.onSuccess(content);
                System.out.println("---------" + content);
                Toast.makeText(mContext, status == 1 ? "支付成功 ！" : "支付失败", Toast.LENGTH_SHORT).show();
                // Only status 1 closes the screen; after a failure the user stays here and can
                // submit again.
                if (status == 1) {
                    finish();
                }
            }
        });
    }

    //微信支付结果
    private void onWXPayResult() {
        if (payType == 5) {
            int statusCode = 0;
            // Looks up the live WXPayEntryActivity through mActivityManager; when none is found,
            // nothing is reported.
            WXPayEntryActivity entity = (WXPayEntryActivity) mActivityManager.getActivity(WXPayEntryActivity.class);
            if (entity != null) {
                int errCode = entity.getErrCode();
                // errCode 0 is the only value mapped to status 1.
                if (errCode == 0) {
                    statusCode = 1;
                }
                loadPayCallBack(5, statusCode);
            }
        }
    }
}
