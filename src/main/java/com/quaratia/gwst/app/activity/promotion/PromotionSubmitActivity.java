/*
 * Submits the order for a promotion and runs its payment. initDatas reads the seller id and
 * promotion bean from the intent, parses the total and fetches the account balance. initView reads
 * mData, so it has to run afterwards. The user picks balance (type 1) or a third-party channel
 * (type 2, with payType 1, 2 or 5). Submit checks the balance, posts the order and keeps the
 * returned key. Third-party results come back by three routes: mHandler for payType 1,
 * onActivityResult with UNPAYRESULT for 2, and onResume through WXPayEntryActivity for 5. Each
 * route reports through loadPayCallBack and then returns to the main screen.
 */
package com.quaratia.gwst.app.activity.promotion;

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
import com.quaratia.gwst.app.bean.AvailablePromotionBean;
import com.quaratia.gwst.app.bean.IntegratePayBean;
import com.quaratia.gwst.app.constants.AppIntent;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionSubmitActivity extends BaseActivity {

    /**
     * Intent key for the serialized AvailablePromotionBean that initDatas reads.
     */
    protected static final String KEY_DATA = "KEY_DATA";

    public static final String KEY_SID = "KEY_SID";

    public static final String KEY_TITLE = "KEY_TITLE";

    private int sid;

    private String title;

    private AvailablePromotionBean mData;

    /**
     * Request code for the phone-binding screen. onActivityResult masks and shows the phone number
     * it returns.
     */
    public static final int BINDING = 11;


    private LinearLayout payWayView;

    /**
     * Both payment panels are inflated once, and onPayType swaps them in and out of payWayView.
     */
    private View YE_VIEW;
    private View ZX_VIEW;

    private RadioButton YE_pay,ZX_pay;

    private int payType =1; // 1=支付宝 2=银联 5=微信

    private int type = 2; //1=余额 2=第三方

    private TextView moneyTxt;

    private View warningview;

    /**
     * Account balance. It is 0 until loadMoney succeeds, so until then the balance check rejects
     * any positive total.
     */
    private float Money;

    private LoadingDialog mloadingDialog;

    /**
     * Parsed from the bean's price string, e.g. "45.50" becomes 45.5. It stays 0 when no bean was
     * passed.
     */
    private float TotalPrice;

    /**
     * Request code whose result carries a pay_result extra, reported with Payment 2.
     */
    public static final int UNPAYRESULT = 10;

    public static final int COMMRESULT = 12;

    /**
     * Order key from the submit response. loadPayCallBack sends it, and it stays null until a
     * submit succeeds.
     */
    private String key;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_submit_view);
        initNav("提交订单");
        // initDatas must come first, because initView reads mData.getTotalPrice.
        initDatas();
        initView();
    }

    @Override
    protected void initView() {
        mloadingDialog = new LoadingDialog(mContext);
        title = getIntent().getStringExtra(KEY_TITLE);
        ((TextView)findViewById(R.id.SnameTxt)).setText("订单名称：" + title);
        ((TextView)findViewById(R.id.priceTxt)).setText("订单金额：¥"+ mData.getTotalPrice());
        TextView PhoneTxt = (TextView) findViewById(R.id.PhoneTxt);
        String phone = SharedPreferencesUtil.getUser(mContext).getCellPhone();
        // Masks the number: an 11-digit phone shows its first three and last four digits with four
        // asterisks between.
        PhoneTxt.setText(phone.subSequence(0,3) + "****" +phone.subSequence(phone.length()-4,phone.length()));
        YE_VIEW = LayoutInflater.from(mContext).inflate(R.layout.pay_ye_view,null);
        ZX_VIEW = LayoutInflater.from(mContext).inflate(R.layout.pay_zx_view,null);
        YE_pay = (RadioButton) findViewById(R.id.YE_pay);
        ZX_pay = (RadioButton)findViewById(R.id.ZX_pay);
        payWayView = (LinearLayout) findViewById(R.id.payWayView);
        moneyTxt = (TextView) YE_VIEW.findViewById(R.id.moneyTxt);
        warningview = YE_VIEW.findViewById(R.id.warningVieww);
        ((RadioGroup)findViewById(R.id.payType)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                onPayType();
            }
        });

        ((RadioGroup)ZX_VIEW.findViewById(R.id.zx_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked channel to payType: Alipay 1, WeChat 5, UnionPay 2. Any other
                // id leaves payType unchanged. The same codes are later passed as Payment to
                // loadPayCallBack.
                switch (i){
                    case R.id.pay_btn_al:
                        payType =1;
                        break;
                    case R.id.pay_btn_wx:
                        payType =5;
                        break;
                    case R.id.pay_btn_yl:
                        payType =2;
                        break;
                }
            }
        });

        findViewById(R.id.NewPhoneTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = AppIntent.getBinDingActivity(mContext);
                startActivityForResult(intent,BINDING);
            }
        });

        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only balance payment checks funds. For example, Money 30 and TotalPrice 45.5
                // shows a toast and nothing is submitted.
                if(type==1){
                    if(Money < TotalPrice){
                        Toast.makeText(mContext,"余额不足",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The dialog is shown for balance and for WeChat or UnionPay payments, but not for
                // the Alipay path.
                if(payType!=1 || type !=2){
                    mloadingDialog.show();
                }
                loadSubmit();
            }
        });

        // Syncs type and the visible panel with the radio button checked at start.
        onPayType();
    }

    @Override
    protected void initDatas() {
        sid = getIntent().getIntExtra(KEY_SID,0);
        mData = (AvailablePromotionBean) getIntent().getSerializableExtra(KEY_DATA);
        if(mData!=null){
            // The total is parsed and the balance fetched only when a bean was passed.
            TotalPrice = Float.valueOf(mData.getTotalPrice());
            loadMoney();
        }
    }

    private void loadMoney(){
        AsyncHttpClientUtil.getInstance(mContext).loadDatManey(new DefaultAsyncCallback(mContext){
            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                try {
                    JSONObject obj = new JSONObject(arg0);
                    Money = (float) obj.getJSONObject("data").getDouble("money");
                    // The warning in the balance panel shows only when the balance is below the
                    // total.
                    warningview.setVisibility(Money>=TotalPrice?View.GONE:View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs even after a parse error, so the label shows 0 or the last balance.
                    moneyTxt.setText(TextUtil.fomat(Money)+"元");
                }
            }
        });
    }

    private void onPayType(){
        // If neither radio is checked, the panel is left empty and type keeps its old value.
        payWayView.removeAllViews();
        if(YE_pay.isChecked()){
            type = 1;
            payWayView.addView(YE_VIEW);
        }
        if(ZX_pay.isChecked()){
            type = 2;
            payWayView.addView(ZX_VIEW);
        }
    }

    private void loadSubmit(){
        AsyncHttpClientUtil.getInstance(mContext).loadPromotionSubmit(mData.getPromotionId(), sid,
                mData.getAmount(), mData.getTotalPrice(), payType, type, new DefaultAsyncCallback(mContext,mloadingDialog) {
            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.getInt("code") == 200) {
                        JSONObject data = obj.getJSONObject("data");
                        IntegratePayBean obj2 = new Gson().fromJson(String.valueOf(data), IntegratePayBean.class);
                        // The key is stored before any branch, so every payment route can report
                        // it later.
                        key = obj2.getObj().getKey();
                        if(type == 2){
                            if (payType == 1) {
                                IntegratePayBean.AliPayObjBean alipayobj = obj2.getAlipayObj();
                                AliPayUtil.pay(alipayobj.getPartner(), alipayobj.getSeller_id(), alipayobj.getSubject(), alipayobj.getBody(),
                                        alipayobj.getTotal_fee(), alipayobj.getNotify_url(), alipayobj.getOut_trade_no(), alipayobj.getRsa_private(), mHandler,(Activity) mContext);
                            }
                            if (payType == 5) {
                                IntegratePayBean.weChatObjBean wBean = obj2.getWeChatObj();
                                // The package value is read straight from the raw weChatObj JSON
                                // and set on the bean before payment starts.
                                JSONObject wobj = data.getJSONObject("weChatObj");
                                String pkg = wobj.getString("package");
                                wBean.setPackageWeChat(pkg);
                                WXPayUtil.pay(mContext, wBean.getAppid(), wBean.getPartnerid(), wBean.getPrepayid(), wBean.getPackageWeChat(), wBean.getNoncestr(), wBean.getTimestamp(), wBean.getSign());
                            }
                            if (payType == 2) {
                                IntegratePayBean.UnionpayObjBean unionpayObj = obj2.getUnionpayObj();
                                UPPayUtil.pay((Activity) mContext, unionpayObj.getTn());
                            }
                        }else{
                            Intent intent = AppIntent.getMainActivity(mContext);
                            intent.putExtra("KEY_ACTION",2);
                            intent.putExtra("KEY_CHILD_ACTION",1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }

                    }else{
                        Toast.makeText(mContext,obj.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void loadPayCallBack(int Payment,final int status){
        // Payment is the channel code and status is 1 for success or 0 for anything else. The
        // toast and the jump to the main screen depend only on status, not on the response
        // content.
        AsyncHttpClientUtil.getInstance(mContext).loadICallBack(Payment,key,status,new DefaultAsyncCallback(mContext){
            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                Toast.makeText(mContext, status == 1 ? "支付成功 ！" : "支付失败", Toast.LENGTH_SHORT).show();
                Intent intent = AppIntent.getMainActivity(mContext);
                intent.putExtra("KEY_ACTION",2);
                intent.putExtra("KEY_CHILD_ACTION",1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Receives the Alipay result string in msg.obj and reports it with Payment 1.
            PayResult payResult = new PayResult((String) msg.obj);
            // 获取交易状态码
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                loadPayCallBack(1,1);
            } else {
                loadPayCallBack(1,0);
            }
        };
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == BINDING) {
            TextView PhoneTxt = (TextView) findViewById(R.id.PhoneTxt);
            String phone = data.getStringExtra("PHONE_RESULT");
            PhoneTxt.setText(phone.subSequence(0,3) + "****" +phone.subSequence(phone.length()-4,phone.length()));
        }
        if (resultCode == Activity.RESULT_OK && requestCode == UNPAYRESULT) {
            // A result with no extras is ignored. A pay_result that is not "success" leaves status
            // at 0.
            if(data==null){return;}
            String str = data.getExtras().getString("pay_result");
            int status = 0;
            if(str.equalsIgnoreCase("success")){
                status = 1;
            }else if(str.equalsIgnoreCase("fail")){
                status = 0;
            }else if(str.equalsIgnoreCase("cancel")){
                status = 0;
            }
            loadPayCallBack(2,status);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, because the WeChat result comes back when this screen returns
        // to the foreground.
        onWXPayResult();
    }

    private void onWXPayResult(){
        if(payType==5){
            // Looks up a live WXPayEntryActivity. An errCode of 0 is reported as success, and any
            // other value as failure.
            WXPayEntryActivity e = (WXPayEntryActivity) mActivityManager.getActivity(WXPayEntryActivity.class);
            if(e != null){
                loadPayCallBack(5, e.getErrCode() == 0 ? 1 : 0);
            }

        }
    }
}
