/*
 * Builds the order-submission screen for one product paid with balance and points. A server call
 * fills in the address, unit price, deposit and stock, and a second call loads three balances. The
 * total and the payment split are recomputed whenever the quantity or either toggle changes. The
 * quantity buttons and the two toggle labels all end in changePrice or onPayType, which cap each
 * points balance at 20% of the total and pick the numeric type code sent with the order.
 * Submitting posts the order, then either returns to the main screen or hands the response to the
 * AliPayUtil, WXPayUtil or UPPayUtil helper chosen by payType. Each channel's result comes back
 * through mHandler, onActivityResult or onResume and is reported by loadPayCallBack with the key
 * saved from the submit response.
 */
package com.quaratia.gwst.app.activity.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.AddrBean;
import com.quaratia.gwst.app.bean.CartItemBean;
import com.quaratia.gwst.app.bean.IProductDetailBean;
import com.quaratia.gwst.app.bean.IntegratePayBean;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.database.DBManager;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换提交页
 */

public class IntegratePayActivity extends BaseActivity {
    public static final String KEY_PITEMS = "KEY_PITEMS";
    public static final String ISCART = "ISCART";
    public IProductDetailBean mData;
    public static final String DATA_KEY = "DATA_KEY";
    /**
     * Quantity ordered. For a single-product order it is overwritten from SPECNUM, and the plus
     * and minus handlers keep it between 1 and the limits.
     */
    private int BuyNum = 1;
    /**
     * Sent as the coupon argument of the submit request.
     */
    private int couponsId = -1;
    /**
     * Payment channel code (1, 5 or 2), set by the zx_group radio buttons and used after submit to
     * pick the helper. It starts at 1, the value of the first branch in loadSubmit.
     */
    private int payType = 1;
    /**
     * Payment mode code sent with the order. onPayType replaces it with 0, 5, 6, 7, 8 or 9,
     * depending on the balance toggle, isHot and whether the balances cover the total.
     */
    private int type = 2;
    /**
     * Balances read by loadMoney. Money is compared against TotalPrice, UMoney is offered on hot
     * items and JMoney on the others.
     */
    private float Money, UMoney, JMoney;
    /**
     * Order key taken from the submit response and sent back by loadPayCallBack, so a payment
     * result is only reported with a key after loadSubmit has succeeded.
     */
    private String key;
    /**
     * Usable parts of UMoney and JMoney, each the smaller of the balance and 20% of TotalPrice,
     * set in onPayType.
     */
    private float EnableUmoney, EnableJmoney;

    private TextView moneyTxt;
    private TextView UmoneyTxt;
    private TextView UmoneyTxtSUM;

    private TextView JmoneyTxtSUM;
    private TextView JmoneyTxt;


    /**
     * Request code that onActivityResult checks for the UnionPay result string.
     */
    public static final int UNPAYRESULT = 10;
    /**
     * Request code for the phone-binding screen, whose result replaces the masked phone.
     */
    public static final int BINDING = 11;
    private LinearLayout buyInfoLinear;
    private LinearLayout cartInfoLinear;
    private TextView TotalPriceTxt;
    /**
     * Total shown in TotalPriceTxt: (price + deposit) × BuyNum − ComSum, plus 10 while mianpeiflg
     * is set.
     */
    private float TotalPrice;
    /**
     * Cart sum written only by LoadCartData. It is separate from TotalPrice.
     */
    private float totalPrice;
    private LinearLayout UpointLinear;
    private LinearLayout pointLinear;
    private View ZX_VIEW;
    private View YE_VIEW;
    private LinearLayout payWayView1;
    private LinearLayout payWayView;
    private RadioButton YE_pay;
    private RadioButton ZX_pay;
    /**
     * Upper bound for BuyNum taken from BUYNUMORDER_KEY. At -1 the plus button checks only
     * inventory.
     */
    private int OBuyNum = -1;
    private String sid = "";
    private TextView tv_name;
    private TextView tv_spec;
    private TextView tv_address;
    private String isHot = "";
    public static final String SPECID = "SPECID";
    public static final String SPECNUM = "SPECNUM";
    public static final String ISHOT = "ISHOT";
    public static final String BUYNUMORDER_KEY = "BUYNUMORDER_KEY";
    public static final int COMMRESULT = 12;
    private String cartFlg = "";
    private LoadingDialog mloadingDialog;
    private LinearLayout yanjinLayout;
    /**
     * Subtracted from every computed total. As an int field it is 0 until assigned.
     */
    private int ComSum;
    private TextView tv_yajin;
    private TextView tv_choose_pay, tv_choose_mianpei, tv_third_money;
    private View warningview;
    private boolean yueflg;//选中余额支付为true，否则为false
    private LinearLayout LinearLayout_mianpei;
    /**
     * While true, 10 is added to the total. The tv_choose_mianpei label flips it through
     * onPayType.
     */
    private boolean mianpeiflg = false;
    private TextView xizetext;
    /**
     * Per-unit deposit as a decimal string. It stays null until LoadBuyCart succeeds, which is why
     * both quantity buttons return early before then.
     */
    private String yajinstr;
    private String yajinflg;
    public static final int REQ_ADDRESS = 22;
    private String shoptype;
    /**
     * Set by the tv_choose_mianpei click so the next onPayType adds or removes the 10 exactly
     * once. onPayType clears it, so later recalculations don't shift the total again.
     */
    private boolean beginflg;
    private String pitems;
    /**
     * Delivery details from LoadBuyCart or the address picker. add_name, add_phone and add_add go
     * into the submit request, and an empty add_add blocks submission.
     */
    private String aid;
    private String add_name;
    private String add_phone;
    private String add_add;


    /**
     * Passed to AliPayUtil.pay. Each message is parsed as a PayResult and reported with payment id
     * 1, the same value payType holds for that channel.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is cast to String, so every message posted here must carry the result
            // string.
            PayResult payResult = new PayResult((String) msg.obj);

            String resultStatus = payResult.getResultStatus();

            // "9000" 代表支付成功，其余均按失败回调
            int status = TextUtils.equals(resultStatus, "9000") ? 1 : 0;
            loadPayCallBack(1, status);
        }
    };
    private String glo_order_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_integrate_pay);
        initNav("提交订单");
        // initDatas runs before initView, so mData, sid, isHot and BuyNum are set before the views
        // and price handlers use them.
        initDatas();
        initView();
    }

    @Override
    protected void initDatas() {
        mData = (IProductDetailBean) getIntent().getSerializableExtra(DATA_KEY);
        String BuyNumorder = getIntent().getStringExtra(BUYNUMORDER_KEY);
        sid = getIntent().getStringExtra(SPECID);
        String BuyNummin = getIntent().getStringExtra(SPECNUM);
        isHot = getIntent().getStringExtra(ISHOT);
        tv_spec = (TextView) findViewById(R.id.tv_spec);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        TotalPriceTxt = (TextView) findViewById(R.id.TotalPriceTxt);
        pitems = getIntent().getStringExtra(KEY_PITEMS);
        cartFlg = getIntent().getStringExtra(ISCART);
        // Single-product flow. "1".endsWith(cartFlg) is also true for an empty cartFlg, so only a
        // null or different value reaches here. Integer.parseInt throws NumberFormatException if
        // SPECNUM is missing or not numeric.
        if (cartFlg == null || !"1".endsWith(cartFlg)) {
            BuyNum = Integer.parseInt(BuyNummin);
            if (!TextUtil.isEmpty(BuyNumorder)) {
                // Set only when BUYNUMORDER_KEY is non-empty. Otherwise OBuyNum stays at -1 and
                // only inventory limits the plus button.
                OBuyNum = Integer.valueOf(BuyNumorder);
            }
            // Needs mData, sid and BuyNum from the lines above, since it sends the product id,
            // spec id and quantity.
            LoadBuyCart();
        }
    }

    @Override
    protected void initView() {
        mloadingDialog = new LoadingDialog(mContext);
        TextView snameTxt = (TextView) findViewById(R.id.SnameTxt);
        TextView priceTxt = (TextView) findViewById(R.id.priceTxt);
        TextView NumTxt = (TextView) findViewById(R.id.NumTxt);
        TextView phoneTxt = (TextView) findViewById(R.id.PhoneTxt);

        // Both payment panels are inflated without a parent and attached to payWayView and
        // payWayView1 below. Their child views are then looked up on the inflated views, not on
        // the activity.
        YE_VIEW = LayoutInflater.from(mContext).inflate(R.layout.pay_ye_view, null);
        ZX_VIEW = LayoutInflater.from(mContext).inflate(R.layout.pay_zx_view, null);

        YE_pay = (RadioButton) findViewById(R.id.YE_pay);
        ZX_pay = (RadioButton) findViewById(R.id.ZX_pay);

        payWayView = (LinearLayout) findViewById(R.id.payWayView);
        payWayView1 = (LinearLayout) findViewById(R.id.payWayView1);
        yanjinLayout = ((LinearLayout) findViewById(R.id.yanjinLayout));
        cartInfoLinear = (LinearLayout) findViewById(R.id.cartInfoLinear);
        buyInfoLinear = (LinearLayout) findViewById(R.id.buyInfoLinear);
        LinearLayout_mianpei = (LinearLayout) findViewById(R.id.LinearLayout_mianpei);
        tv_yajin = (TextView) findViewById(R.id.tv_yajin);
        cartFlg = getIntent().getStringExtra(ISCART);
        // Same cart test as in initDatas. The cart layout skips the product, phone and quantity
        // fields.
        if (cartFlg != null && "1".endsWith(cartFlg)) {
            cartInfoLinear.setVisibility(View.VISIBLE);
            buyInfoLinear.setVisibility(View.GONE);
        } else {
            cartInfoLinear.setVisibility(View.GONE);
            buyInfoLinear.setVisibility(View.VISIBLE);

            snameTxt.setText(mData.getTitle());
            priceTxt.setText("¥" + mData.getPrice());
            String phoneNumber = SharedPreferencesUtil.getUser(mContext).getCellPhone();
            String StartStr = "";
            String EndSr = "";
            // The phone is masked to its first 3 and last 4 characters, e.g. "12345678901" becomes
            // "123****8901". An empty or null number shows just "****".
            if (phoneNumber != null && !"".equals(phoneNumber)) {
                StartStr = (String) phoneNumber.subSequence(0, 3);

                EndSr = (String) phoneNumber.subSequence(phoneNumber.length() - 4, phoneNumber.length());
            }
            String NewPhoneNumber = StartStr + "****" + EndSr;
            phoneTxt.setText(NewPhoneNumber);
            NumTxt.setText(String.valueOf(BuyNum));
        }
        payWayView.addView(YE_VIEW);
        payWayView1.addView(ZX_VIEW);

        tv_choose_pay = (TextView) YE_VIEW.findViewById(R.id.tv_choose_pay);
        tv_choose_mianpei = (TextView) YE_VIEW.findViewById(R.id.tv_choose_mianpei);
        xizetext = (TextView) YE_VIEW.findViewById(R.id.xizetext);
        tv_third_money = (TextView) ZX_VIEW.findViewById(R.id.tv_third_money);
        tv_choose_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the balance selection and recalculates with the current mianpei flag.
                tv_choose_pay.setSelected(!tv_choose_pay.isSelected());
                onPayType(mianpeiflg, tv_choose_pay.isSelected());
            }
        });
        tv_choose_mianpei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // beginflg must be set before onPayType so that this click moves the total by 10
                // once.
                beginflg = true;
                tv_choose_mianpei.setSelected(!tv_choose_mianpei.isSelected());
                onPayType(tv_choose_mianpei.isSelected(), yueflg);
            }
        });
        xizetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getInnerWebActivity(mContext);
                intent.putExtra("KEY_URL", "http://app.shop.example/a/news/201806/20180619/15.html");
                startActivity(intent);
            }
        });
        moneyTxt = (TextView) YE_VIEW.findViewById(R.id.moneyTxt);
        UmoneyTxt = (TextView) YE_VIEW.findViewById(R.id.UmoneyTxt);
        UmoneyTxtSUM = (TextView) YE_VIEW.findViewById(R.id.UmoneyTxtSUM);
        warningview = (View) YE_VIEW.findViewById(R.id.warningVieww);

        JmoneyTxtSUM = (TextView) YE_VIEW.findViewById(R.id.JmoneyTxtSUM);
        JmoneyTxt = (TextView) YE_VIEW.findViewById(R.id.JmoneyTxt);

        pointLinear = (LinearLayout) YE_VIEW.findViewById(R.id.pointLinear);
        UpointLinear = (LinearLayout) YE_VIEW.findViewById(R.id.UpointLinear);
        // Hot items keep UpointLinear and hide pointLinear, and other items the reverse, matching
        // which points balance onPayType deducts.
        if ("1".equals(isHot)) {//热销
            pointLinear.setVisibility(View.GONE);
        } else {//普通
            UpointLinear.setVisibility(View.GONE);
        }
        ((RadioGroup) findViewById(R.id.payType)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });


        ((RadioGroup) ZX_VIEW.findViewById(R.id.zx_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only these three ids change payType. Any other checked id keeps the previous
                // value.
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
                }
            }
        });

        findViewById(R.id.MinuView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yajinstr == null) return;
                // Decrement floors at 1: from 1, --BuyNum gives 0, which is replaced by 1.
                BuyNum = --BuyNum == 0 ? 1 : BuyNum;
                NumTxt.setText(String.valueOf(BuyNum));
                BigDecimal b1 = new BigDecimal(mData.getPrice());
                BigDecimal b2 = new BigDecimal(yajinstr);
                BigDecimal b3 = new BigDecimal(BuyNum);
                BigDecimal b4 = new BigDecimal(ComSum);
                // Recomputed from scratch: price "20", deposit "5", BuyNum 2 and ComSum 0 give (20
                // + 5) × 2 − 0 = 50, or 60 with mianpeiflg.
                BigDecimal subtract = (b1.add(b2)).multiply(b3).subtract(b4);
                TotalPrice = new BigDecimal(TextUtil.fomat(subtract.floatValue())).floatValue();
                if (mianpeiflg) {
                    TotalPrice = new BigDecimal(String.valueOf(TotalPrice)).add(new BigDecimal("10")).floatValue();
                }
                TotalPriceTxt.setText("¥" + TotalPrice);

                // Re-runs onPayType so the 20% caps, type and third-party amount follow the new
                // total. beginflg is false here, so no second 10 is added.
                changePrice();
            }

        });
        findViewById(R.id.AddView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yajinstr == null) return;
                // Stops at OBuyNum when one was supplied, and at the inventory that LoadBuyCart
                // refreshed from the server.
                if (BuyNum >= OBuyNum && OBuyNum != -1) return;
                if (BuyNum >= mData.getInventory()) return;
                ++BuyNum;
                NumTxt.setText(String.valueOf(BuyNum));
                BigDecimal b1 = new BigDecimal(mData.getPrice());
                BigDecimal b2 = new BigDecimal(yajinstr);
                BigDecimal b3 = new BigDecimal(BuyNum);
                BigDecimal b4 = new BigDecimal(ComSum);
                BigDecimal subtract = (b1.add(b2)).multiply(b3).subtract(b4);
                TotalPrice = new BigDecimal(TextUtil.fomat(subtract.floatValue())).floatValue();
                if (mianpeiflg) {
                    TotalPrice = new BigDecimal(String.valueOf(TotalPrice)).add(new BigDecimal("10")).floatValue();
                }
                TotalPriceTxt.setText("¥" + TotalPrice);
                changePrice();
            }
        });
        findViewById(R.id.NewPhoneTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getBinDingActivity(mContext);
                // The result is handled in onActivityResult under BINDING.
                startActivityForResult(intent, BINDING);
            }
        });
        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // add_add is filled by LoadBuyCart or by the address picker result.
                if (TextUtils.isEmpty(add_add)) {
                    Toast.makeText(mContext, "请选择地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                //余额校验
                if (type == 1 && Money < TotalPrice) {
                    Toast.makeText(mContext, "余额不足", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The loading dialog is shown for every combination except payType 1 with type 2.
                // loadSubmit hands the same dialog to its callback.
                if (payType != 1 || type != 2) {
                    mloadingDialog.show();
                }
                loadSubmit();
            }
        });
        findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AppIntent.getMyAddressActivity(mContext);
                // KEY_ACTION 1 is passed to the address screen. The chosen AddrBean comes back
                // under REQ_ADDRESS.
                intent.putExtra("KEY_ACTION", 1);
                startActivityForResult(intent, REQ_ADDRESS);
            }
        });
    }

    //计算购物车价格
    private void LoadCartData() {
        // Resets, then adds num × price for each cart row stored through DBManager. Rows (2,
        // "3.5") and (1, "4") give 11.0.
        totalPrice = 0;
        List<CartItemBean> cart = DBManager.getInstance(mContext).getShopCartHandler().getCart();
        for (CartItemBean item : cart) {
            totalPrice += item.getNum() * TextUtil.toFloat(item.getPrice(), 0);
        }
    }

    /**
     * Stores both flags, applies any pending ±10, then recomputes. Each points amount is
     * min(balance, 20% of TotalPrice): with TotalPrice 60 and UMoney 15 the cap is 12. With
     * balance on, a hot item compares the total against Money + 12. Money 50 gives 62 ≥ 60, so
     * type becomes 6 and payWayView1 is hidden. Money 30 gives 42, so type becomes 5 and 60 − 30 −
     * 12 = 18 goes to tv_third_money. Other items use EnableJmoney the same way (types 8 and 0).
     * With balance off, only points are deducted (types 7 and 9).
     */
    private void onPayType(boolean mianpei, boolean enable) {
        yueflg = enable;
        mianpeiflg = mianpei;
        // beginflg is true only right after the mianpei click. The quantity handlers already add
        // the 10 themselves.
        if (beginflg) {
            beginflg = false;
            if (mianpeiflg) {
                TotalPrice = new BigDecimal(String.valueOf(TotalPrice)).add(new BigDecimal("10")).floatValue();
            } else {
                TotalPrice = new BigDecimal(String.valueOf(TotalPrice)).subtract(new BigDecimal("10")).floatValue();
            }
            TotalPriceTxt.setText("¥" + TotalPrice);
        }
        // Float.toString keeps BigDecimal from carrying the float's full binary expansion into the
        // product.
        BigDecimal b1 = new BigDecimal(Float.toString(TotalPrice));
        BigDecimal b2 = new BigDecimal(Float.toString(0.2f));
        float UMoneyTxt20bil = b1.multiply(b2).floatValue();
        if (UMoney <= UMoneyTxt20bil) {
            EnableUmoney = UMoney;
        } else {
            EnableUmoney = UMoneyTxt20bil;
        }
        UmoneyTxt.setText(TextUtil.fomat(EnableUmoney));

        BigDecimal UBIL = new BigDecimal(Float.toString(TotalPrice));
        BigDecimal UBIl1 = new BigDecimal(Float.toString(0.2f));
        float JMoneyBil20 = UBIL.multiply(UBIl1).floatValue();
        if (JMoney <= JMoneyBil20) {
            EnableJmoney = JMoney;
        } else {
            EnableJmoney = JMoneyBil20;
        }
        JmoneyTxt.setText(TextUtil.fomat(EnableJmoney));

        if (enable) {
            if ("1".equals(isHot)) {//热销
                BigDecimal b3 = new BigDecimal(Float.toString(EnableUmoney));
                BigDecimal b4 = new BigDecimal(Float.toString(Money));
                float asum = b3.add(b4).floatValue();


                if (TotalPrice <= asum) {
                    //全额余额
                    type = 6;
                    payWayView1.setVisibility(View.GONE);
                } else {
                    //混合余额
                    type = 5;
                    payWayView1.setVisibility(View.VISIBLE);
                    BigDecimal b5 = new BigDecimal(Float.toString(TotalPrice));
                    BigDecimal b6 = new BigDecimal(Float.toString(Money));
                    BigDecimal b7 = new BigDecimal(Float.toString(EnableUmoney));
                    float amount = b5.subtract(b6).subtract(b7).floatValue();
                    tv_third_money.setText("¥" + amount);

                }
            } else {
                //惠购
                BigDecimal b5 = new BigDecimal(Float.toString(EnableJmoney));
                BigDecimal b6 = new BigDecimal(Float.toString(Money));
                float asum = b5.add(b6).floatValue();


                if (TotalPrice <= asum) {
                    //全额余额
                    type = 8;
                    // Even with the panel hidden, tv_third_money is set to total minus usable
                    // points.
                    payWayView1.setVisibility(View.GONE);
                    BigDecimal b7 = new BigDecimal(Float.toString(TotalPrice));
                    BigDecimal b8 = new BigDecimal(Float.toString(EnableJmoney));
                    float amount = b7.subtract(b8).floatValue();

                    tv_third_money.setText("¥" + amount);

                } else {
                    //混合余额
                    type = 0;
                    payWayView1.setVisibility(View.VISIBLE);
                    BigDecimal b7 = new BigDecimal(Float.toString(TotalPrice));
                    BigDecimal b8 = new BigDecimal(Float.toString(Money));
                    BigDecimal b9 = new BigDecimal(Float.toString(EnableJmoney));
                    float amount = b7.subtract(b8).subtract(b9).floatValue();

                    tv_third_money.setText("¥" + amount);
                }
            }

        } else {
            // With balance off, the third-party panel is always visible and covers the total minus
            // usable points.
            payWayView1.setVisibility(View.VISIBLE);
            if ("1".equals(isHot)) {//热销
                type = 7;
                BigDecimal b5 = new BigDecimal(Float.toString(TotalPrice));
                BigDecimal b6 = new BigDecimal(Float.toString(EnableUmoney));
                float amount = b5.subtract(b6).floatValue();

                tv_third_money.setText("¥" + amount);
            } else {
                //惠购
                type = 9;
                BigDecimal b5 = new BigDecimal(Float.toString(TotalPrice));
                BigDecimal b6 = new BigDecimal(Float.toString(EnableJmoney));
                float amount = b5.subtract(b6).floatValue();

                tv_third_money.setText("¥" + amount);

            }
        }
        System.out.println("------支付---" + type);
    }

    //价格切换
    private void changePrice() {
        //余额
        if (0 == Money) {
            // With zero Money the balance label is deselected and disabled, so only the
            // non-balance branch of onPayType can run. Otherwise the label's current selection is
            // passed on.
            tv_choose_pay.setSelected(false);
            tv_choose_pay.setEnabled(false);
            onPayType(mianpeiflg, false);
        } else {
            if (tv_choose_pay.isSelected()) {
                //变为可用状态
                tv_choose_pay.setEnabled(true);
                tv_choose_pay.setSelected(true);
                onPayType(mianpeiflg, true);
            } else {
                onPayType(mianpeiflg, false);
            }
        }
    }

    private void loadMoney() {
        AsyncHttpClientUtil.getInstance(mContext).loadDatManey(new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The three balances come from data.rechargePoints, data.commisionPoints and
                    // data.points.
                    Money = (float) jsonObject.getJSONObject("data").getDouble("rechargePoints");
                    UMoney = (float) jsonObject.getJSONObject("data").getDouble("commisionPoints");
                    JMoney = (float) jsonObject.getJSONObject("data").getDouble("points");

                    // Runs only when all three fields parse. The finally block still refreshes the
                    // labels with whatever values the fields hold.
                    changePrice();
                } catch (JSONException exception) {
                    exception.printStackTrace();
                } finally {
                    moneyTxt.setText(TextUtil.fomat(Money));
                    UmoneyTxt.setText(TextUtil.fomat(EnableUmoney));
                    UmoneyTxtSUM.setText(TextUtil.fomat(UMoney));
                    JmoneyTxt.setText(TextUtil.fomat(EnableJmoney));
                    JmoneyTxtSUM.setText(TextUtil.fomat(JMoney));
                }

            }
        });
    }

    private void loadSubmit() {
        // Sends the product id, quantity, coupon, payType, type, address, spec id and mianpei
        // flag. mloadingDialog is handed to the callback.
        AsyncHttpClientUtil.getInstance(mContext).loadBuyOrderSubmit(mData
                .getPid(), BuyNum, couponsId, payType, type, add_name, add_phone, add_add, sid, mianpeiflg, new DefaultAsyncCallback(mContext, mloadingDialog) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    System.out.println("$$----------$$" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");

                    if (code == 200) {
                        JSONObject ink = jsonObject.getJSONObject("data");
                        // This local mData shadows the product field. It holds the response bean,
                        // whose obj supplies the key.
                        IntegratePayBean mData = new Gson().fromJson(String.valueOf(ink), IntegratePayBean.class);
                        key = mData.getObj().getKey();
                        // For types 4, 6 or 8 no payment helper runs. CLEAR_TOP with SINGLE_TOP
                        // delivers the intent to an existing main activity instead of stacking a
                        // new one.
                        if (type == 4 || type == 6 || type == 8) {//全额支付回调
                            Intent intent = AppIntent.getMainActivity(mContext);
                            intent.putExtra("KEY_ACTION", 2);
                            intent.putExtra("KEY_CHILD_ACTION", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            // Separate ifs test payType, and it holds one value at a time, so at
                            // most one helper is called.
                            if (payType == 1) {
                                //支付宝支付

                                IntegratePayBean.AliPayObjBean aliPayBean = mData.getAlipayObj();
                                AliPayUtil.pay(aliPayBean.getPartner(), aliPayBean.getSeller_id(), aliPayBean.getSubject(), aliPayBean.getBody(),
                                        aliPayBean.getTotal_fee(), aliPayBean.getNotify_url(), aliPayBean.getOut_trade_no(), aliPayBean.getRsa_private(), mHandler, (Activity) mContext);

                            }
                            if (payType == 5) {
                                //微信支付

                                IntegratePayBean.weChatObjBean weixinPayBean = mData.getWeChatObj();
                                // The "package" value is copied from the raw JSON into the bean
                                // before WXPayUtil.pay is called.
                                JSONObject weixinJson = jsonObject.getJSONObject("data");
                                weixinJson = weixinJson.getJSONObject("weChatObj");
                                weixinPayBean.setPackageWeChat(weixinJson.getString("package"));
                                WXPayUtil.pay(mContext, weixinPayBean.getAppid(), weixinPayBean.getPartnerid(), weixinPayBean.getPrepayid(), weixinPayBean.getPackageWeChat(),
                                        weixinPayBean.getNoncestr(), weixinPayBean.getTimestamp(), weixinPayBean.getSign());
                            }
                            if (payType == 2) {
                                //银联支付
                                IntegratePayBean.UnionpayObjBean unionpayObjBean = mData.getUnionpayObj();
                                // onActivityResult reads the returned pay_result string under
                                // UNPAYRESULT.
                                UPPayUtil.pay((Activity) IntegratePayActivity.this.mContext, unionpayObjBean.getTn());

                            }
                        }
                    } else {
                        // Any code other than 200 shows the server's msg.
                        Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    Toast.makeText(mContext, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * payId names the channel (1 from mHandler, 2 from onActivityResult, 5 from onWXPayResult),
     * and key comes from loadSubmit. On success it shows a toast for the status and returns to the
     * main screen for both outcomes.
     */
    private void loadPayCallBack(int payId, final int status) {
        AsyncHttpClientUtil.getInstance(mContext).loadICallBack(payId, key, status, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Toast.makeText(mContext, status == 1 ? "支付成功 ！" : "支付失败", Toast.LENGTH_SHORT).show();
                Intent intent = AppIntent.getMainActivity(mContext);
                intent.putExtra("KEY_ACTION", 2);
                intent.putExtra("KEY_CHILD_ACTION", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read without a null check in this branch. The new phone is masked the same 3 + 4
        // way as in initView.
        if (Activity.RESULT_OK == resultCode && requestCode == BINDING) {
            TextView phoneTxt = (TextView) findViewById(R.id.PhoneTxt);
            String NewPhone = data.getStringExtra("PHONE_RESULT");
            String StartStr = (String) NewPhone.subSequence(0, 3);
            String EndSr = (String) NewPhone.subSequence(NewPhone.length() - 4, NewPhone.length());
            String NewPhoneNumber = StartStr + "****" + EndSr;
            phoneTxt.setText(NewPhoneNumber);
        }
        if (resultCode == Activity.RESULT_OK && requestCode == UNPAYRESULT) {
            if (data == null) {
                return;
            }
            /**
             * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
             */
            String str = data.getExtras().getString("pay_result");
            int status;
            // Only "success" maps to 1. "fail", "cancel" and any other string report 0.
            if (str.equalsIgnoreCase("success")) {
                status = 1;
            } else if (str.equalsIgnoreCase("fail")) {
                status = 0;
            } else if (str.equalsIgnoreCase("cancel")) {
                status = 0;
            } else {
                status = 0;
            }
            loadPayCallBack(2, status);
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_ADDRESS) {
            // Replaces the address loaded by LoadBuyCart. aid is stored, while submit sends the
            // name, phone and address.
            AddrBean bean = (AddrBean) data.getSerializableExtra("KEY_DATA");
            tv_name.setText(bean.getName() + "    " + bean.getPhone());
            tv_address.setVisibility(View.VISIBLE);
            tv_address.setText(bean.getAddress());
            aid = bean.getAid();
            add_name = bean.getName();
            add_phone = bean.getPhone();
            add_add = bean.getAddress();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, when the default payType of 1 skips the
        // WeChat check.
        onWXPayResult();
        onH5Result();
    }

    private void onH5Result() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // Logs the action of the intent that started the screen. For ACTION_VIEW it reads the
        // intent's data.
        System.out.println("--------H5支付回调" + action);
        if (Intent.ACTION_VIEW.equals(action)) {
            intent.getData();
        }
    }

    private void onWXPayResult() {
        // Runs only after the WeChat channel was chosen. A live WXPayEntryActivity is looked up
        // through mActivityManager, and its errCode 0 is reported as status 1.
        if (payType == 5) {
            WXPayEntryActivity weixin = (WXPayEntryActivity) mActivityManager.getActivity(WXPayEntryActivity.class);
            if (weixin != null) {
                loadPayCallBack(5, weixin.getErrCode() == 0 ? 1 : 0);
            }
        }
    }

    private void LoadBuyCart() {
        // Loads the product details for the chosen spec and quantity. A 200 response fills the
        // address, deposit, price and stock, then triggers loadMoney. A 201 response closes the
        // screen.
        AsyncHttpClientUtil.getInstance(mContext).LoadBuyCart("" + mData.getPid(), sid, "" + BuyNum, new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    System.out.println("-----------" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject jo = jsonObject.getJSONObject("data");
                        add_name = jo.getString("userName");
                        add_phone = jo.getString("phone");
                        add_add = jo.getString("userAddress");
                        shoptype = jo.getString("shoptype");
                        yajinstr = jo.getString("yajin");
                        // An empty deposit becomes "0" so the BigDecimal parsing below succeeds.
                        if ("".equals(yajinstr)) {
                            yajinstr = "0";
                        }
                        // Only shoptype "7" shows the deposit row. Other types hide it, but
                        // yajinstr still enters the total.
                        if ("7".equals(shoptype)) {
                            yanjinLayout.setVisibility(View.VISIBLE);
                            tv_yajin.setText("¥" + jo.getString("yajin"));
                            // When MyApp.zhimapoint is "699" and realuser_id is non-empty, the
                            // deposit is struck through and zeroed in the total, while tv_yajin
                            // still shows the server value.
                            if ("699".equals(MyApp.zhimapoint) && !"".equals(MyApp.realuser_id) && MyApp.realuser_id != null) {
                                tv_yajin.setTextColor(Color.parseColor("#666666"));
                                tv_yajin.getPaint().setFlags(tv_yajin.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                yajinstr = "0";
                            } else {
                                tv_yajin.setTextColor(Color.parseColor("#F00101"));
                            }
                        } else {
                            yanjinLayout.setVisibility(View.GONE);
                        }
                        tv_name.setText(add_name + "    " + add_phone);
                        tv_address.setVisibility(View.VISIBLE);
                        tv_address.setText(add_add);
                        // Server price and inventory overwrite the intent's values, so later
                        // totals and the plus-button limit use them.
                        mData.setPrice(jo.getString("price"));
                        mData.setInventory(jo.getInt("inventory"));
                        tv_spec.setText(jo.getString("specsName"));
                        BigDecimal b1 = new BigDecimal(mData.getPrice());
                        BigDecimal b2 = new BigDecimal(yajinstr);
                        BigDecimal b3 = new BigDecimal(BuyNum);
                        BigDecimal b4 = new BigDecimal(ComSum);
                        BigDecimal subtract = (b1.add(b2)).multiply(b3).subtract(b4);
                        // The first total contains no mianpei 10.
                        TotalPrice = new BigDecimal(TextUtil.fomat(subtract.floatValue())).floatValue();
                        TotalPriceTxt.setText("¥" + TotalPrice);
                        // Balances are requested only after this succeeds, so changePrice always
                        // has a total to work from.
                        loadMoney();
                    } else if (code == 201) {
                        Toast.makeText(mContext, "库存不足", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void InsertVideo(String id, String name) {
        // The request is sent only when both id and name are non-null and non-empty. The response
        // goes only to the default callback.
        if (!"".equals(id) && id != null && !"".equals(name) && name != null) {
            AsyncHttpClientUtil.getInstance(mContext).insertVideo(id, name, new DefaultAsyncCallback(mContext) {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                }
            });
        }
    }
}
