/*
 * Offline order entry screen: the user gives a buyer phone number, a password, a title, a
 * quantity, a unit price, an optional remark and up to five uploaded images. The user then pays a
 * fee equal to the total times tidianScale, from account balance, a third-party channel, or both.
 * The quantity and price watchers recompute the total and fee, then go through doMoney and
 * onPayType to set the type code and the amount left for the third-party channel. Images upload as
 * soon as they are picked, and list_imgs keeps their returned URLs. Submit validates the fields,
 * asks for confirmation through SureDialog, then loadSubmit sends the order. The response either
 * ends the screen or starts an Alipay, WeChat or UnionPay SDK payment. Results come back through
 * mHandler or onResume and meet in loadPayCallBack.
 */
package com.quaratia.gwst.app.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.IntegratePayBean;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.payutil.AliPayUtil;
import com.quaratia.gwst.app.payutil.PayResult;
import com.quaratia.gwst.app.payutil.UPPayUtil;
import com.quaratia.gwst.app.payutil.WXPayUtil;
import com.quaratia.gwst.app.util.ImageUtil;
import com.quaratia.gwst.app.util.MD5Util;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;
import com.quaratia.gwst.app.widget.dialog.SureDialog;
import com.quaratia.gwst.app.wxapi.WXPayEntryActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线下做单页面
 */
public class LineOrderActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvCharge,tv_name_msg;
    private EditText etPhone,etTitle,etNum,etPrice,etRemark,etPass;
    private TextView tvSub,tvAdd,tvAll,tvSubmit;
    private LoadingDialog mLoadingDlg;
    private SureDialog mSureDialog;
    private LinearLayout payWayView,payWayView1;
    private TextView moneyTxt, tv_choose_pay, tv_third_money;
    private View YE_VIEW, ZX_VIEW, warningview;

    private RadioButton YE_pay, ZX_pay;
    /**
     * Rate that turns the order total into the fee; read once in initView from shared preferences.
     */
    private float tidianScale;//提点比例

    /**
     * type is the payment-mode code sent with the order: 2 means no balance is used, 4 means
     * balance covers the whole fee, 5 means balance plus a third-party channel. payType selects
     * the third-party branch in loadSubmit: 1 alipay, 5 wechat, 2 unionpay.
     */
    private  int type = 2, payType = 1;
    /**
     * totalPrice is unit price times quantity, recomputed by the quantity and price watchers.
     */
    private float totalPrice = 0, buyPrice;
    private int buyNum = 0;
    /**
     * Holds obj.key from the last successful submit response.
     */
    private String key;
    /**
     * payMoney is the rounded fee. myMoney is the account balance that loadMoney fills, and it
     * stays 0 until that request succeeds.
     */
    private float payMoney = 0, myMoney;

    /**
     * Request codes that onActivityResult uses to tell a camera capture from an album pick.
     */
    public static final int REQ_CAMERA = 1;
    public static final int REQ_ALBUM = 2;
    private LinearLayout ll_imgs;
    private ImageView img_add;
    /**
     * Upload URLs in display order; setImageShow keeps it capped at five entries by hiding the add
     * button.
     */
    private List<String> list_imgs = new ArrayList<>();//上传出去的图片


    /**
     * initView runs before initDatas, so every view and listener exists before loadMoney's
     * callback writes to tv_choose_pay and moneyTxt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_order);
        initNav("线下做单",true, false);
        initView();
        initDatas();
    }

    /**
     * Receives the Alipay SDK result, since mHandler is passed to AliPayUtil.pay. msg.obj is the
     * raw result string that PayResult parses.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((String) msg.obj);
            String resultStatus = payResult.getResultStatus();
            boolean isSucess = false;
            // Only the result status "9000" counts as success; any other status, including null,
            // reports failure.
            if (TextUtils.equals(resultStatus, "9000")) {
                isSucess = true;
            } else {
                isSucess = false;
            }
            loadPayCallBack(1, isSucess ? 1 : 0);
        }
    };
    @Override
    protected void initView() {

        // The stored value has to parse as a float, because Float.parseFloat throws on null or
        // non-numeric text and initView would stop here.
        tidianScale = Float.parseFloat( SharedPreferencesUtil.read( mContext, "tidianScale" ) );
        tvCharge = (TextView) findViewById(R.id.tv_charge);

        mLoadingDlg = new LoadingDialog(LineOrderActivity.this);
        etPhone= (EditText) findViewById( R.id.et_phone );
        etPass= (EditText) findViewById( R.id.et_pass );
        etTitle= (EditText) findViewById( R.id.et_title );
        tvSub= (TextView) findViewById( R.id.tv_sub );
        etNum= (EditText) findViewById( R.id.et_num );
        tvAdd= (TextView) findViewById( R.id.tv_add );
        etPrice= (EditText) findViewById( R.id.et_price );
        tvAll= (TextView) findViewById( R.id.tv_all );
        etRemark= (EditText) findViewById( R.id.et_remark );
        tvSubmit= (TextView) findViewById( R.id.tv_submit );
        tv_name_msg= (TextView) findViewById( R.id.tv_name_msg );

        payWayView = (LinearLayout) findViewById(R.id.payWayView);
        YE_pay = (RadioButton) findViewById(R.id.YE_pay);
        ZX_pay = (RadioButton) findViewById(R.id.ZX_pay);
        // Both payment sub-layouts are inflated with no parent and attached further down to
        // payWayView and payWayView1. Their child views are looked up through the inflated roots,
        // not the activity.
        YE_VIEW = LayoutInflater.from(mContext).inflate(R.layout.pay_ye_view, null);
        ZX_VIEW = LayoutInflater.from(mContext).inflate(R.layout.pay_zx_view, null);
        moneyTxt = (TextView) YE_VIEW.findViewById(R.id.moneyTxt);
        warningview = (View)YE_VIEW.findViewById(R.id.warningVieww);
        mSureDialog = new SureDialog(mContext);

        tvSubmit.setOnClickListener( this );
        tvSub.setOnClickListener( this );
        tvAdd.setOnClickListener( this );
        // Confirming the dialog is the only path to loadSubmit, so the empty-field check in
        // onClick always runs before an order is sent.
        mSureDialog.setOnTrueClickListener ( new View.OnClickListener() {

            @Override
            public void onClick ( View v ) {
                loadSubmit();
                mSureDialog.dismiss ();
            }
        });

        // Each edit of the quantity recomputes the total and fee, and so does the setText from the
        // plus and minus buttons.
        etNum.addTextChangedListener ( new TextWatcher() {

            @Override
            public void onTextChanged ( CharSequence s, int start, int before, int count ) {

                try {
                    // Both fields must be non-empty. Otherwise the displayed total and fee fall
                    // back to 0 and doMoney re-evaluates the payment mode.
                    if(!TextUtils.isEmpty ( s.toString () )&&!TextUtils.isEmpty ( etPrice.getText ().toString () )){
                        buyNum = Integer.parseInt ( s.toString () );
                        buyPrice = Float.parseFloat ( etPrice.getText ().toString () );

                        // Example: price 12.5 and quantity 3 give total 37.5. With tidianScale 0.1
                        // the product is about 3.75, and getTwo rounds it to 3.75, which tvCharge
                        // shows.
                        totalPrice = buyPrice*buyNum;
                        payMoney = getTwo ( totalPrice*tidianScale );
                        tvCharge.setText ( payMoney + "" );
                        tvAll.setText ( totalPrice+"" );
                        doMoney ();
                    }else{
                        totalPrice = 0;
                        tvAll.setText ( totalPrice+"" );
                        tvCharge.setText ( totalPrice + "" );
                        doMoney ();
                    }


                } catch (Exception e) {
                    // Unparseable text, such as a lone "." in the price, throws here, so the
                    // previous totals stay on screen.
                    e.printStackTrace ();
                }
            }

            @Override
            public void beforeTextChanged ( CharSequence s, int start, int count,
                                            int after ) {

            }

            @Override
            public void afterTextChanged ( Editable s ) {

            }
        });
        // Mirrors the quantity watcher, but takes the price from the edited text and the quantity
        // from etNum.
        etPrice.addTextChangedListener ( new TextWatcher() {

            @Override
            public void onTextChanged ( CharSequence s, int start, int before, int count ) {

                try {

                    if(!TextUtils.isEmpty ( s.toString () )&&!TextUtils.isEmpty ( etNum.getText ().toString () )){
                        buyNum = Integer.parseInt ( etNum.getText ().toString () );
                        buyPrice = Float.parseFloat ( s.toString () );

                        totalPrice = buyPrice*buyNum;
                        payMoney = getTwo ( totalPrice*tidianScale );
                        tvCharge.setText ( payMoney + "" );
                        tvAll.setText ( totalPrice+"" );
                        doMoney ();
                    }else{
                        totalPrice = 0;
                        tvAll.setText ( totalPrice+"" );
                        tvCharge.setText ( totalPrice + "" );
                        doMoney ();
                    }


                } catch (Exception e) {
                    e.printStackTrace ();
                }
            }

            @Override
            public void beforeTextChanged ( CharSequence s, int start, int count,
                                            int after ) {

            }

            @Override
            public void afterTextChanged ( Editable s ) {

            }
        });

        /*根据手机号获取用户信息*/
        etPhone.addTextChangedListener ( new TextWatcher() {
            @Override
            public void onTextChanged ( CharSequence s, int start, int before, int count ) {
                // A lookup only starts at 11 or more characters, and each further keystroke sends
                // another request. Shorter input clears the name hint.
                if(!TextUtils.isEmpty ( s.toString () ) && s.toString ().length ()> 10){
                    LoadUserName ( s.toString () );
                }else{
                    tv_name_msg.setText ( "" );
                }
            }

            @Override
            public void beforeTextChanged ( CharSequence s, int start, int count, int after ) {

            }

            @Override
            public void afterTextChanged ( Editable s ) {

            }
        } );
        RadioGroup group = (RadioGroup) findViewById(R.id.payType);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        // Only this group inside ZX_VIEW changes payType; the outer payType group's listener does
        // nothing.
        RadioGroup vvv = (RadioGroup) ZX_VIEW.findViewById(R.id.zx_group);
        vvv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.pay_btn_al:
                        // 支付宝
                        payType = 1;
                        break;
                    case R.id.pay_btn_wx:
                        // 微信
                        payType = 5;
                        break;
                    case R.id.pay_btn_yl:
                        // 银联
                        payType = 2;
                        break;

                    default:
                        break;
                }
            }
        });
        payWayView1 = (LinearLayout) findViewById(R.id.payWayView1);
        // The balance view and the third-party view are added as separate blocks, so onPayType can
        // hide or show the third-party block on its own.
        payWayView.addView(YE_VIEW);
        payWayView1.addView(ZX_VIEW);

        tv_choose_pay = (TextView) YE_VIEW.findViewById(R.id.tv_choose_pay);
        tv_third_money = (TextView) ZX_VIEW.findViewById(R.id.tv_third_money);
        // Tapping the balance option flips its selected state and recomputes type from the new
        // state.
        tv_choose_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_choose_pay.setSelected(!tv_choose_pay.isSelected());
                onPayType(tv_choose_pay.isSelected());
            }
        });

        ll_imgs = (LinearLayout)findViewById(R.id.ll_imgs);
        img_add = (ImageView)findViewById(R.id.img_add);
        img_add.setOnClickListener(this);
        // The add button is a square a sixth of the screen width, minus
        // ScreenUtil.getPixel(mContext, 6).
        int width = ScreenUtil.getScreenWidth(mContext) / 6 - ScreenUtil.getPixel(mContext, 6);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        img_add.setLayoutParams(params);

        setImageShow();
    }

    /**
     * Rebuilds the thumbnail row from list_imgs each time an image is added or removed.
     */
    private void setImageShow() {

        // Every view is cleared and recreated so that each delete listener captures the current
        // index of its image.
        ll_imgs.removeAllViews();

        // The add button disappears once five images are held and comes back when one is deleted.
        img_add.setVisibility(list_imgs.size() < 5 ? View.VISIBLE : View.GONE);

        for (int i = 0; i < list_imgs.size(); i++) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_order_image, null);
            RelativeLayout rl_item = (RelativeLayout)inflate.findViewById(R.id.rl_item);
            ImageView img_conent = (ImageView)inflate.findViewById(R.id.img_conent);
            ImageView img_delete = (ImageView)inflate.findViewById(R.id.img_delete);
            // Thumbnails use a slightly different inset and a right margin of
            // ScreenUtil.getPixel(mContext, 3) between items.
            int width = ScreenUtil.getScreenWidth(mContext) / 6 - ScreenUtil.getPixel(mContext, 4);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.setMargins(0, 0, ScreenUtil.getPixel(mContext, 3), 0);
            rl_item.setLayoutParams(params);

            // Loads each image straight from its uploaded URL through the shared ImageLoader
            // instance.
            ImageLoader.getInstance().displayImage(list_imgs.get(i),img_conent);

            final int num = i;
            img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing by index shifts later entries, so the full rebuild that follows
                    // gives every remaining delete button a fresh, correct index.
                    list_imgs.remove(num);
                    setImageShow();
                }
            });

            ll_imgs.addView(inflate);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_add://添加图片

                // A second five-image check, for a tap that lands before the add button is hidden.
                if(list_imgs.size() < 5){
                    selectLoadImgActions();
                }

                break;
            case R.id.tv_add:
                String num = etNum.getText ().toString ();
                if(!TextUtils.isEmpty ( num )){
                    buyNum = Integer.parseInt ( num );
                    // Writing the new value into etNum fires the quantity watcher, which
                    // recomputes the total and fee.
                    buyNum++;
                    etNum.setText ( buyNum + "" );
                }

                break;
            case R.id.tv_sub:
                String numm = etNum.getText ().toString ();
                if(!TextUtils.isEmpty ( numm )){
                    int p = Integer.parseInt ( numm );
                    // The quantity never drops below 1 through the minus button; at 1 or less the
                    // tap does nothing.
                    if(p> 1){
                        buyNum = p;
                        buyNum--;
                        etNum.setText ( buyNum + "" );
                    }
                }
                break;
            case R.id.tv_submit:
                String phone = etPhone.getText ().toString ();
                String ss = etNum.getText ().toString ();
                String title = etTitle.getText ().toString ();
                String pass = etPass.getText ().toString ();
                String price = etPrice.getText ().toString ();
                // Remark and images are optional; phone, quantity, title, password and price must
                // all be non-empty. Toast duration 0 is Toast.LENGTH_SHORT.
                if(TextUtils.isEmpty ( phone )||TextUtils.isEmpty ( ss )||TextUtils.isEmpty ( title )||
                        TextUtils.isEmpty ( pass )||TextUtils.isEmpty ( price )){
                    Toast.makeText ( mContext,"请完善信息", 0 ).show ();
                    return;
                }
                mSureDialog.show ();
                break;
        }
    }

    /**
     * Loads the balance once, when the screen opens; the balance is not refreshed later on this
     * screen.
     */
    @Override
    protected void initDatas() {
        loadMoney();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Returning from the WeChat payment screen lands here, so the WeChat result is checked on
        // every resume.
        onWXPayResult();
    }

    /******
     * 支付类型显示方式
     *****/
    private void onPayType(boolean isSelected) {
        // With balance chosen and payMoney 3.75 against myMoney 10, type becomes 4 and the
        // third-party block hides. With payMoney 15 against myMoney 10, type becomes 5 and the
        // block shows "¥5.0". Without balance, type is 2 and the full fee is shown.
        if (isSelected) {
            if (payMoney <= myMoney) {
                type = 4;
                payWayView1.setVisibility(View.GONE);
            } else {
                type = 5;
                payWayView1.setVisibility(View.VISIBLE);
                tv_third_money.setText("¥"+(payMoney-myMoney));
            }

        } else {
            type = 2;
            payWayView1.setVisibility(View.VISIBLE);
            tv_third_money.setText("¥"+payMoney);
        }
        System.out.println("------支付---"+type);
    }
    /**
     * Reads the form again at confirm time, so the order is built from the values showing at that
     * moment.
     */
    private void loadSubmit() {
        String phone = etPhone.getText ().toString ();
        String ss = etNum.getText ().toString ();
        String title = etTitle.getText ().toString ();
        String pass = etPass.getText ().toString ();
        String price = etPrice.getText ().toString ();
        String remark = etRemark.getText ().toString ();

        // Joins the image URLs with commas, giving for example "u1,u2,u3"; with no images this
        // stays an empty string.
        String imgs = "";
        for (int i = 0; i < list_imgs.size(); i++) {
            imgs += list_imgs.get(i);
            if(i < list_imgs.size() - 1){
                imgs += ",";
            }
        }

        // The password goes out as the MD5Util.toMD5 value, and payType and type are sent as
        // decimal strings.
        AsyncHttpClientUtil.getInstance(mContext).LoadSubmitOrder(phone, MD5Util.toMD5(pass), title,
                ss, price, remark, payType+"", type+"", imgs, new DefaultAsyncCallback(mContext, mLoadingDlg){

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                try {
                    JSONObject obj = new JSONObject(content);
                    int code = obj.getInt("code");
                    // Any code other than 200 only shows the server msg and leaves the screen open
                    // for another try.
                    if(code == 200){

                        JSONObject nowdata = obj.getJSONObject("data");

                        Gson gson = new Gson();
                        // Gson maps the data object onto IntegratePayBean, which holds the order
                        // key and the per-channel payment parameters.
                        IntegratePayBean payBean = gson.fromJson(nowdata + "", IntegratePayBean.class);

                        key = payBean.getObj().getKey();
                        // Type 4 needs no third-party step, so the server message is shown and the
                        // screen closes straight away.
                        if(type != 4){
                            if(payType == 1){//alipay
                                IntegratePayBean.AliPayObjBean aliPayBean = payBean.getAlipayObj();

                                AliPayUtil.pay(aliPayBean.getPartner(),
                                        aliPayBean.getSeller_id(),
                                        aliPayBean.getSubject(),
                                        aliPayBean.getBody(),
                                        aliPayBean.getTotal_fee(),
                                        aliPayBean.getNotify_url(),
                                        aliPayBean.getOut_trade_no(),
                                        aliPayBean.getRsa_private(), mHandler, (Activity) mContext
                                );
                            }
                            // Each payType branch is tested separately; only the matching
                            // channel's bean is read and its SDK started.
                            if(payType == 5){//wechat
                                IntegratePayBean.weChatObjBean weChatObjBean = payBean.getWeChatObj();

                                // "package" is a Java reserved word and can't be a field name, so
                                // this value is read from the raw JSON and copied in with
                                // setPackageWeChat.
                                JSONObject noww = nowdata.getJSONObject("weChatObj");
                                String packageValue = noww.getString("package");

                                weChatObjBean.setPackageWeChat(packageValue);

                                WXPayUtil.pay(mContext,
                                        weChatObjBean.getAppid(),
                                        weChatObjBean.getPartnerid(),
                                        weChatObjBean.getPrepayid(),
                                        weChatObjBean.getPackageWeChat(),
                                        weChatObjBean.getNoncestr(),
                                        weChatObjBean.getTimestamp(),
                                        weChatObjBean.getSign());
                            }
                            // UnionPay gets only the transaction number tn, passed along with the
                            // activity to UPPayUtil.pay.
                            if(payType == 2){//unionpay
                                IntegratePayBean.UnionpayObjBean unionpayBean = payBean.getUnionpayObj();
                                UPPayUtil.pay((Activity) mContext, unionpayBean.getTn());
                            }
                        }else{
                            String msg = obj.getString("msg");
                            if(!TextUtils.isEmpty(msg)){
                                Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        }

                    }else{
                        String msg = obj.getString("msg");
                        if(!TextUtils.isEmpty(msg)){
                            Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response or a missing key lands here and shows a retry message
                    // instead of starting a payment.
                    Toast.makeText(mContext, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the account balance from data.rechargePoints and resets the balance option to
     * unselected, which sets type to 2.
     */
    private void loadMoney(){
        AsyncHttpClientUtil.getInstance(mContext).loadDatManey(new DefaultAsyncCallback(mContext){

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    System.out.println("-----------余额"+content);
                    JSONObject obj = new JSONObject(content);
                    JSONObject dataObject = obj.getJSONObject("data");
                    // The double is narrowed to float, the type used by every payment-amount
                    // comparison in onPayType.
                    myMoney = (float) dataObject.getDouble("rechargePoints");
                    // A zero balance also disables the option, so the user cannot switch to a
                    // balance payment that has nothing behind it.
                    if(0 == myMoney){
                        tv_choose_pay.setSelected(false);
                        tv_choose_pay.setEnabled(false);
                        onPayType(false);
                    }else{
                        tv_choose_pay.setEnabled(true);
                        tv_choose_pay.setSelected(false);
                        onPayType(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally{
                    // Runs even when parsing fails, so moneyTxt then shows the previous myMoney,
                    // which starts at 0.
                    moneyTxt.setText(TextUtil.fomat(Float.valueOf(myMoney)));
                }
            }
        });
    }
    /**
     * Runs after every amount change. Any nonzero balance auto-selects the balance option and
     * recomputes type against the new payMoney. A zero balance keeps the option disabled.
     */
    private void doMoney(){
        if(0 == myMoney){
            tv_choose_pay.setSelected(false);
            tv_choose_pay.setEnabled(false);
            onPayType(false);
        }else{
            tv_choose_pay.setEnabled(true);
            tv_choose_pay.setSelected(true);
            onPayType(true);
        }
    }

    /********
     * 支付回调
     ********/
    private void loadPayCallBack(int paytype, int isSuccess) {
        // Success shows a toast and closes the screen. Failure keeps the form open so the user can
        // submit again.
        Toast.makeText(mContext, isSuccess == 1 ? "支付成功 ！" : "支付失败", Toast.LENGTH_SHORT).show();
        if(isSuccess == 1){
            finish();
        }
    }

    /*******
     * 微信支付开启回调
     **********/
    private void onWXPayResult() {
        // Only a chosen WeChat payment is checked, and only while WXPayEntryActivity can still be
        // found through mActivityManager.
        if (payType == 5) {
            // errCode 0 from that activity counts as success; every other value is reported as a
            // failure.
            WXPayEntryActivity activity = (WXPayEntryActivity) mActivityManager.getActivity(WXPayEntryActivity.class);
            if (null != activity) {
                int errCode = activity.getErrCode();
                loadPayCallBack(5, errCode == 0 ? 1 : 0);
            }
        }
    }
    /*****
     * 保留两位
     **********/
    private float getTwo(float num) {
        // Rounds half-up to two decimals, so 3.7500002 becomes 3.75, and then returns the float
        // nearest that value.
        return new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * which 0 is the camera entry and which 1 is the album entry, matching the order of the two
     * labels.
     */
    private void selectLoadImgActions() {
        new AlertDialog.Builder(this).setTitle("选择方式").setItems(
                new String[]{"使用相机拍照", "从相册选择"},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == 0){
                            loadImgFromCamera();
                        }else{
                            loadImgFromAlbum();
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any result other than RESULT_OK, uploads nothing.
        if (requestCode == REQ_CAMERA && resultCode == RESULT_OK){
            //相机拍照
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            // With no output Uri set, ACTION_IMAGE_CAPTURE returns a small thumbnail Bitmap in the
            // "data" extra, and that bitmap is uploaded as is.
            InputStream inputStream = ImageUtil.bitmapToInputStream(bitmap);
            uploadHeadIcon(inputStream);
        }else if(requestCode == REQ_ALBUM && resultCode == RESULT_OK){
            //相册
            ContentResolver resolver = getContentResolver();
            //照片原路径
            Uri originalUri = data.getData();
            try {
                // Album images load at full size and are then scaled by ImageUtil.resizeImage with
                // a 720 target on both sides before upload.
                Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(resolver,originalUri);
                //缩放后的目标边长
                int targetSize = 720;
                Bitmap zoomedBitmap = ImageUtil.resizeImage(originalBitmap, targetSize, targetSize);
                InputStream inputStream = ImageUtil.bitmapToInputStream(zoomedBitmap);
                uploadHeadIcon(inputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "图片读取失败", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "图片读取失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadImgFromAlbum() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, REQ_ALBUM);
    }

    private void loadImgFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * Uploads one image and, on success, adds its URL to list_imgs. The same callback serves
     * camera and album images.
     */
    private void uploadHeadIcon(InputStream inputStream) {
        // The loading dialog is shown here and is also handed to the callback, because the upload
        // and the response can take time.
        mLoadingDlg.show();
        AsyncHttpClientUtil.getInstance(mContext).loadupload(inputStream, new DefaultAsyncCallback(mContext, mLoadingDlg){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject obj = new JSONObject(content);
                    int code = obj.getInt("code");
                    if (code == 200) {
                        JSONObject data = obj.getJSONObject("data");
                        String url = data.getString("url");

                        // The new URL goes to the end of list_imgs, and the rebuild that follows
                        // shows it last and hides the add button at five.
                        list_imgs.add(url);
                        setImageShow();
                    } else {
                        Toast.makeText(mContext,  obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Looks up the account name for a phone number and writes either the name or the server msg
     * into tv_name_msg.
     */
    private void LoadUserName(String phone ){
        AsyncHttpClientUtil.getInstance(mContext).LoadUserName ( phone,new DefaultAsyncCallback(mContext){

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject obj = new JSONObject(content);
                    int code = obj.getInt("code");
                    // The color tells the two outcomes apart: opaque green ARGB for a found name
                    // and opaque red for the error msg.
                    if(code == 200){
                        JSONObject dataObject = obj.getJSONObject("data");
                        String userName = dataObject.getString ( "userName" );
                        tv_name_msg.setTextColor ( 0xff00ff00 );
                        tv_name_msg.setText ( userName );
                    }else{
                        tv_name_msg.setTextColor ( 0xffff0000 );
                        tv_name_msg.setText ( obj.getString ( "msg" ) );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } );
    }
}
