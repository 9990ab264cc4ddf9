/*
 * Shows the user's account page: rows and summary panels whose clicks either open other screens or
 * send server requests. Each onResume rebuilds the views through initView and then runs initDatas.
 * When MyApp.uid is set, initDatas shows the stored user and calls loadUserMe, whose reply goes to
 * UserInfo to fill balances, member counts and seller-only rows. Most actions first test MyApp.u
 * with TextUtil.isEmpty and open the login screen when it is empty. Server replies are JSON with a
 * code compared to AppCode.CODE_SUCCESS, a msg and a data payload that Gson turns into beans
 * passed on as intent extras. The update path runs checkVersion, doRes, popUpdateAppWindow,
 * downloadApk and installApk in that order, with the download on a worker thread.
 */
package com.quaratia.gwst.app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.user.AboutUsActivity;
import com.quaratia.gwst.app.activity.user.MyAddressActivity;
import com.quaratia.gwst.app.bean.BuyOrderListBean;
import com.quaratia.gwst.app.bean.MyCodeBean;
import com.quaratia.gwst.app.bean.SellerInfoBean;
import com.quaratia.gwst.app.bean.ShopBean;
import com.quaratia.gwst.app.bean.UserBean;
import com.quaratia.gwst.app.bean.UserMeBean;
import com.quaratia.gwst.app.bean.VersionBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.manager.DownLoadManager;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.order.AboutUsOrderActivity;
import com.quaratia.gwst.app.order.AmountListActivity;
import com.quaratia.gwst.app.order.ExchangeActivity;
import com.quaratia.gwst.app.order.ExchangeListActivity;
import com.quaratia.gwst.app.order.RechargeActivity;
import com.quaratia.gwst.app.order.UnderLineActivity;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.KeyValueRow;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;
import com.quaratia.gwst.app.widget.dialog.UpdateDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also the click listener for every KeyValueRow set up in initView and for the
 * avatar and name views; onClick tells them apart by view id, so a row only reacts if its id has a
 * branch or case there.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Most of these rows are kept as fields because UserInfo changes their counts or visibility
     * after the server replies; the other rows exist only as locals inside initView.
     */
    private KeyValueRow Row_zuyong,Row_member,Row_one_member,Row_two_member,Row_three_member,Row_store,Row_seller;
    /**
     * view_store and view_seller are shown together with Row_store and Row_seller, and view_item
     * is shown together with ll_jd, all from the seller checks in UserInfo.
     */
    private View view_store,view_seller,view_item,member_conv;
    private ImageView headImg;
    private TextView loginName;
    private LinearLayout ll_jd;
    private TextView tv_other,recommendStr,tv_other1,tv_zsq,amount_Txt,tv_jd;

    /**
     * pageNum starts at 0 and is the value loadOrderData passes to zuyongGroup.
     */
    private int state = 0,payType,pageNum;
    private List<BuyOrderListBean> mData;

    private TextView balance_Text;
    /**
     * Both dialogs are created again by every initView call, so each resume replaces them with new
     * instances.
     */
    private LoadingDialog mLoadingDialog;
    private UpdateDialog mUpdateDialog;

    /**
     * Avatar display settings, built in initView and used by both initDatas and UserInfo so the
     * cached and the fresh avatar render the same way.
     */
    private DisplayImageOptions options;
    /**
     * Starts as "0"; UserInfo sets it to "1" when isSellerSp is "1", and loadShop forwards it to
     * the store screen as the SPECIA_FLG extra. Nothing in this class sets it back to "0".
     */
    public String SPECIA_FLG="0";

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that builds the
     * fragment; the download thread posts here so the failure toast is shown on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == -1 is handled; downloadApk sends it when downloading or installing
            // throws.
            if(msg.what == -1){
                Toast.makeText(mContext, "抱歉，下载新版本失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root's layout_ attributes have nothing to be resolved against,
        // and the fragment system attaches the returned view itself.
        View v = inflater.inflate(R.layout.layout_fragment_user, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        // loadUserMe, loadShop and checkVersion show this dialog before their request and also
        // hand it to their callbacks.
        mLoadingDialog = new LoadingDialog(mContext);

        // Each row gets a label, an icon and this fragment as click listener; the id looked up
        // here is the one onClick compares against.
        KeyValueRow jifen = (KeyValueRow) findViewById(R.id.Row_jifen);
        jifen.setKey("我的余额");
        jifen.setImg(R.drawable.jifen);
        jifen.setOnClickListener(this);

        KeyValueRow zhima = (KeyValueRow) findViewById(R.id.Row_zhima);
        zhima.setKey("我的信用(信用免押金)");
        zhima.setImg(R.drawable.zhima);
        zhima.setOnClickListener(this);

        KeyValueRow information = (KeyValueRow) findViewById(R.id.Row_information);
        information.setKey("个人资料");
        information.setImg(R.drawable.info_icon);
        information.setOnClickListener(this);
        // Hidden straight after setup, so its click case in onClick only matters if the row is
        // made visible again.
        information.setVisibility(View.GONE);

        KeyValueRow code = (KeyValueRow) findViewById(R.id.Row_code);
        code.setKey("我的推广");
        code.setImg(R.drawable.code_icon);
        code.setOnClickListener(this);

        Row_zuyong = (KeyValueRow) findViewById(R.id.Row_zuyong);
        Row_zuyong.setKey("我的租用");
        Row_zuyong.setImg(R.drawable.zuyong_icon);
        Row_zuyong.setOnClickListener(this);
        // setArrowRes replaces the trailing arrow with the member_btn image on the rental and
        // member rows.
        Row_zuyong.setArrowRes(R.drawable.member_btn);

        Row_member = (KeyValueRow) findViewById(R.id.Row_member);
        Row_member.setKey("我的会员");
        Row_member.setImg(R.drawable.member_icon);
        Row_member.setOnClickListener(this);
        Row_member.setArrowRes(R.drawable.member_btn);

        // The three level rows get no icon; UserInfo fills their counts, and onClick maps them to
        // LoadMember with types 1, 2 and 3.
        Row_one_member = (KeyValueRow) findViewById(R.id.Row_one_member);
        Row_one_member.setKey("一级普通会员");
        Row_one_member.setOnClickListener(this);

        Row_two_member = (KeyValueRow) findViewById(R.id.Row_two_member);
        Row_two_member.setKey("二级普通会员");
        Row_two_member.setOnClickListener(this);

        Row_three_member = (KeyValueRow) findViewById(R.id.Row_three_member);
        Row_three_member.setKey("三级普通会员");
        Row_three_member.setOnClickListener(this);

        KeyValueRow deposit = (KeyValueRow) findViewById(R.id.Row_deposit);
        deposit.setKey("事业积分提现");
        deposit.setImg(R.drawable.deposit_icon);
        deposit.setOnClickListener(this);

        KeyValueRow recharge = (KeyValueRow) findViewById(R.id.Row_recharge);
        recharge.setKey("充值");
        recharge.setImg(R.drawable.ico_charge);
        recharge.setOnClickListener(this);

        KeyValueRow yetx = (KeyValueRow) findViewById(R.id.Row_yetx);
        yetx.setKey("余额提现");
        yetx.setImg(R.drawable.icon_my_withdrawal);
        yetx.setOnClickListener(this);

        KeyValueRow jfdh = (KeyValueRow) findViewById(R.id.Row_jfdh);
        jfdh.setKey("积分兑换");
        jfdh.setImg(R.drawable.icon_my_exchange);
        jfdh.setOnClickListener(this);

        KeyValueRow address = (KeyValueRow) findViewById(R.id.Row_address);
        address.setKey("我的地址");
        address.setImg(R.drawable.icon_my_address);
        address.setOnClickListener(this);

        KeyValueRow earnings = (KeyValueRow) findViewById(R.id.Row_earnings);
        earnings.setKey("我的收益");
        earnings.setImg(R.drawable.earnings_icon);
        earnings.setOnClickListener(this);

        // The variable is called offlineOrders but the view id is Row_myPoints; onClick's
        // Row_myPoints case opens UnderLineActivity with TYPE "2".
        KeyValueRow offlineOrders = (KeyValueRow) findViewById(R.id.Row_myPoints);
        offlineOrders.setKey("线下订单");
        offlineOrders.setImg(R.drawable.ico_offline_orders);
        offlineOrders.setOnClickListener(this);

        KeyValueRow myExchange = (KeyValueRow) findViewById(R.id.Row_myExchange);
        myExchange.setKey("我的兑换");
        myExchange.setImg(R.drawable.myexchange);
        myExchange.setOnClickListener(this);

        // Store and seller rows are only set up here; UserInfo makes them visible when isSeller or
        // isSellerSp is "1".
        Row_store = (KeyValueRow) findViewById(R.id.Row_store);
        Row_store.setKey("我的店铺");
        Row_store.setImg(R.drawable.store_icon);
        Row_store.setOnClickListener(this);
        view_store = findViewById(R.id.view_store);

        Row_seller = (KeyValueRow) findViewById(R.id.Row_seller);
        Row_seller.setKey("商家入驻");
        Row_seller.setImg(R.drawable.ico_my_loan);
        Row_seller.setOnClickListener(this);
        view_seller = findViewById(R.id.view_seller);

        KeyValueRow collect = (KeyValueRow) findViewById(R.id.Row_collect);
        collect.setKey("我的收藏");
        collect.setImg(R.drawable.collect_icon3);
        collect.setOnClickListener(this);

        KeyValueRow share = (KeyValueRow) findViewById(R.id.Row_share);
        share.setImg(R.drawable.share_icon);
        share.setKey("邀请好友");
        share.setOnClickListener(this);

        KeyValueRow feedback = (KeyValueRow) findViewById(R.id.Row_feedback);
        feedback.setKey("意见反馈");
        feedback.setImg(R.drawable.feedback_icon);
        feedback.setOnClickListener(this);

        KeyValueRow aboutus = (KeyValueRow) findViewById(R.id.Row_aboutus);
        aboutus.setKey("关于我们");
        aboutus.setImg(R.drawable.aboutus_icon);
        aboutus.setOnClickListener(this);

        KeyValueRow video = (KeyValueRow) findViewById(R.id.Row_video);
        video.setKey("视频课程");
        video.setImg(R.drawable.aboutus_icon);
        video.setOnClickListener(this);

        KeyValueRow update = (KeyValueRow) findViewById(R.id.Row_update);
        update.setKey("版本更新");
        // The version row is hidden, yet its value is still set below and setArrow(false) removes
        // its arrow.
        update.setVisibility(View.GONE);
        update.setImg(R.drawable.update_icon);
        update.setOnClickListener(this);
        update.setArrow(false);

        headImg = (ImageView) findViewById(R.id.headImg);
        loginName = (TextView) findViewById(R.id.loginName);
        tv_other = (TextView) findViewById(R.id.tv_other);

        headImg.setOnClickListener(this);
        loginName.setOnClickListener(this);
        view_item = findViewById(R.id.view_item);
        member_conv = findViewById(R.id.member_conv);

        recommendStr = (TextView) findViewById(R.id.recommendStr);
        balance_Text = (TextView) findViewById(R.id.balance_Text);
        amount_Txt = (TextView) findViewById(R.id.amount_Txt);
        tv_other1 = (TextView) findViewById(R.id.tv_other1);
        tv_zsq = (TextView) findViewById(R.id.tv_zsq);
        tv_jd = (TextView) findViewById(R.id.tv_jd);

        mUpdateDialog = new UpdateDialog(mContext);
        // getVersionName may throw; the row is then left without a value and only the stack trace
        // is printed.
        try {
            update.setValue("当前版本：v" + MyApp.instance.getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The head_icon placeholder is used while loading, for an empty uri and on failure, so the
        // avatar slot is never blank. Caching in memory and on disk lets repeat resumes skip the
        // download.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_icon)
                .showImageOnLoading(R.drawable.head_icon)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.head_icon)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(200, 0))
                .build();

        // This panel and Row_jifen, through loadJifen, open the same balance screen after the same
        // login check.
        findViewById(R.id.ll_account_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtil.isEmpty(MyApp.u)) {
                    startActivity(AppIntent.getLoginActivity(mContext));
                    return;
                }
                Intent intent = AppIntent.getAccountBalanceActivity(mContext);
                startActivity(intent);
            }
        });

        findViewById(R.id.ll_account_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtil.isEmpty(MyApp.u)) {
                    startActivity(AppIntent.getLoginActivity(mContext));
                    return;
                }
                Intent intent = AppIntent.getAccountDetailActivity(mContext);
                startActivity(intent);
            }
        });

        // ll_zsq and ll_jd open the same AmountListActivity and differ only in the TYPE extra, "1"
        // here and "2" for ll_jd, which UserInfo makes visible for sellers.
        findViewById(R.id.ll_zsq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtil.isEmpty(MyApp.u)) {
                    startActivity(AppIntent.getLoginActivity(mContext));
                    return;
                }
                startActivity(new Intent(mContext, AmountListActivity.class).putExtra("TYPE", "1"));

            }
        });
        ll_jd = (LinearLayout) findViewById(R.id.ll_jd);

        ll_jd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtil.isEmpty(MyApp.u)) {
                    startActivity(AppIntent.getLoginActivity(mContext));
                    return;
                }
                startActivity(new Intent(mContext, AmountListActivity.class).putExtra("TYPE", "2"));

            }
        });
    }

    @Override
    protected void initDatas() {

        // The branch depends on MyApp.uid, while the click guards test MyApp.u with
        // TextUtil.isEmpty; the two checks are separate.
        if (MyApp.uid != null) {
            // The stored UserBean fills the name and avatar at once, and loadUserMe's reply
            // replaces them through UserInfo when it arrives.
            UserBean bean = SharedPreferencesUtil.getUser(mContext);
            loginName.setText(bean.getUserName());
            ImageLoader.getInstance().displayImage(bean.getLogo(), headImg, options);
            loadUserMe();

        } else {
            // Without MyApp.uid no request is made and the header shows the login prompt with the
            // default avatar.
            loginName.setText("点击登录");
            headImg.setImageResource(R.drawable.head_icon);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs initView before initDatas on every resume, since initDatas writes to views and
        // options that initView sets up; the header and counts are refreshed after returning from
        // any screen.
        initView();
        initDatas();
    }

    @Override
    public void onClick(View v) {
        // Video, about and update are handled before the login gate, so they run for every user;
        // LoadGetVideo still does its own login check.
        if (v.getId() == R.id.Row_video) {
            LoadGetVideo("我的视频");
            return;
        }
        if (v.getId() == R.id.Row_aboutus) {
            startActivity(new Intent(mContext, AboutUsOrderActivity.class));
            return;
        }

        if (v.getId() == R.id.Row_update) {
            // "0.0" is sent to the server when the version name cannot be read.
            String currentCode = "0.0";
            try {
                currentCode = MyApp.instance.getVersionName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkVersion(currentCode);
            return;
        }

        // Every id below this point needs a non-empty MyApp.u; otherwise the login screen opens
        // and the click goes no further.
        if (TextUtil.isEmpty(MyApp.u)) {
            startActivity(AppIntent.getLoginActivity(mContext));
            return;
        }

        // Row_member opens the same list as the first-level row, type 1, and only the title
        // differs.
        if (v.getId() == R.id.Row_member) {
            LoadMember(1, "我的会员");
            return;
        }
        if (v.getId() == R.id.Row_zuyong) {
            LoadZuyong("我的租用");
            return;
        }
        switch (v.getId()) {
            // The avatar, the name and the hidden profile row all open the account screen.
            case R.id.headImg:
            case R.id.loginName:
                startActivity(AppIntent.getAccountActivity(mContext));
                break;
            case R.id.Row_information:
                startActivity(AppIntent.getAccountActivity(mContext));
                break;
            case R.id.Row_code:
                loadUserQRCode();
                break;
            case R.id.Row_jifen:
                loadJifen();
                break;
            case R.id.Row_zhima:
                loadZhima();
                break;
            case R.id.Row_collect:
                startActivity(AppIntent.getCollectActivity(mContext));
                break;
            case R.id.Row_seller:
                loadSeller();
                break;
            case R.id.Row_share:
                startActivity(AppIntent.getShareActivity(mContext));
                break;
            case R.id.Row_feedback:
                startActivity(AppIntent.getFeedbackActivity(mContext));
                break;
            case R.id.Row_deposit:
                startActivity(AppIntent.getCommissionWithdrawActivity(mContext));
                break;
            case R.id.Row_earnings:
                startActivity(AppIntent.getEarningActivity(mContext));
                break;
            case R.id.Row_store:
                loadShop();
                break;
            case R.id.Row_myPoints:
                startActivity(new Intent(mContext, UnderLineActivity.class).putExtra("TYPE", "2"));
                break;
            case R.id.Row_recharge:
                startActivity(new Intent(mContext, RechargeActivity.class));
                break;
            case R.id.Row_yetx:
                startActivity(new Intent(mContext, ExchangeListActivity.class));
                break;
            case R.id.Row_jfdh:
                startActivity(new Intent(mContext, ExchangeActivity.class));
                break;
            case R.id.Row_address:
                startActivity(new Intent(mContext, MyAddressActivity.class));
                break;
            case R.id.Row_myExchange:
                startActivity(AppIntent.getMyExchangeActivity(mContext));
                break;
            case R.id.Row_one_member:
                LoadMember(1, "一级普通会员");
                break;
            case R.id.Row_two_member:
                LoadMember(2, "二级普通会员");
                break;
            case R.id.Row_three_member:
                LoadMember(3, "三级普通会员");
                break;
        }
    }
    /**
     * Opens the member list screen; KEY_TYPE carries the level 1, 2 or 3 and KEY_TITLE the label
     * shown for it.
     */
    private void LoadMember(int type, String title){
        Intent intent = AppIntent.getMyMemberActivity(mContext);
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra("KEY_TYPE", type);
        startActivity(intent);
    }
    /**
     * Repeats the login check, so the rental screen is guarded even when this is called without
     * going through onClick.
     */
    private void LoadZuyong(String title){
        if (TextUtil.isEmpty(MyApp.u)) {
            startActivity(AppIntent.getLoginActivity(mContext));
            return;
        }
        Intent intent = AppIntent.getMyZuyongActivity(mContext);
        intent.putExtra("KEY_TITLE", title);
        startActivity(intent);
    }
    /**
     * Opens the video screen with KEY_TITLE after its own login check, because onClick reaches
     * this before the login gate.
     */
    private void LoadGetVideo(String title){
        if (TextUtil.isEmpty(MyApp.u)) {
            startActivity(AppIntent.getLoginActivity(mContext));
            return;
        }
        Intent intent = AppIntent.getVideoActivity(mContext);
        intent.putExtra("KEY_TITLE", title);
        startActivity(intent);
    }

    /**
     * Same login check and destination as the ll_account_money panel in initView.
     */
    public void loadJifen() {
        if (TextUtil.isEmpty(MyApp.u)) {
            startActivity(AppIntent.getLoginActivity(mContext));
            return;
        }
        Intent intent = AppIntent.getAccountBalanceActivity(mContext);
        startActivity(intent);
    }

    /**
     * Opens the credit screen after the login check; public, so callers outside onClick get the
     * same guard.
     */
    public void loadZhima() {
        if (TextUtil.isEmpty(MyApp.u)) {
            startActivity(AppIntent.getLoginActivity(mContext));
            return;
        }
        startActivity(AppIntent.getZhimaActivity(mContext));
    }

    /**
     * Starts a verification through the payment app when some installed app handles its scheme,
     * otherwise offers to open its mobile site.
     */
    private void doVerify(String authorization) {
        if (hasApplication()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(
                    "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(authorization)));
            startActivity(intent);

        } else {
            // Declining only dismisses the dialog; accepting opens the mobile site with an
            // ACTION_VIEW intent.
            new AlertDialog.Builder(getContext()).setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://m.alipay.com"));
                            startActivity(intent);
                        }
                    }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    // Checks whether any installed app can handle alipays:// links
    private boolean hasApplication() {
        PackageManager manager = getContext().getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        // A null or empty result returns false, and doVerify then shows its download prompt.
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    /**
     * Requests the user's promotion code; on success the data is parsed into MyCodeBean and passed
     * as KEY_DATA to the code screen.
     */
    private void loadUserQRCode() {
        AsyncHttpClientUtil.getInstance(mContext).UserQRCode(new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                JSONObject json;
                try {
                    json = new JSONObject(content);
                    int code = json.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        String data = json.getString("data");
                        MyCodeBean bean = new Gson().fromJson(data, MyCodeBean.class);
                        Intent intent = AppIntent.getMyCodeActivity(mContext);
                        intent.putExtra("KEY_DATA", bean);
                        startActivity(intent);
                    } else {
                        // Any other code shows the server's msg as a toast; a reply missing code
                        // or msg throws JSONException, which is only printed.
                        Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Fetches the current profile and hands the result to UserInfo.
     */
    public void loadUserMe() {
        // Shown before the request and passed to the callback along with mContext.
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).UserMe(new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                UserMeBean bean = null;
                try {
                    System.out.println("------" + content);
                    JSONObject json = new JSONObject(content);
                    int code = json.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        JSONObject dataJson = json.getJSONObject("data");
                        String data = dataJson.getString("obj");
                       // The profile sits under data.obj, one level deeper than the payload in
                       // loadUserQRCode.
                       bean = new Gson().fromJson(data, UserMeBean.class);

                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }finally {
                    // In the finally block UserInfo always runs once a reply is received, so a
                    // non-success code or a parse error leaves bean null and resets the header to
                    // the logged-out view.
                    UserInfo(bean);
                }
            }

            @Override
            public void onFail(int _code, String _msg) {
                // A failed request goes here and never reaches UserInfo, so the header keeps
                // whatever initDatas showed.
                super.onFail(_code, _msg);
                System.out.println("-------------------code---" + _msg);
            }
        });
    }


    /**
     * A null bean resets the header, the amounts and the member counts to the logged-out view;
     * otherwise every field comes from the bean.
     */
    private void UserInfo(UserMeBean bean){
        if(bean == null){
            headImg.setImageResource(R.drawable.head_icon);
            loginName.setText("点击登录");
            recommendStr.setVisibility(View.GONE);
            balance_Text.setText("¥0");
            amount_Txt.setText("¥0");
            Row_member.setNumVisible(false);
            Row_one_member.setNumVisible(false);
            Row_two_member.setNumVisible(false);
            Row_three_member.setNumVisible(false);
            tv_other.setVisibility(View.GONE);
            tv_other1.setVisibility(View.GONE);
        }else{
            ImageLoader.getInstance().displayImage(bean.getLogo(), headImg, options);
            loginName.setText(bean.getUserName());
            recommendStr.setText(bean.getRecommendStr());
             // Shown only when the recommend text is non-null and non-empty; for example "" hides
             // it and "abc" shows it.
             recommendStr.setVisibility(bean.getRecommendStr() != null && bean.getRecommendStr().length() > 0 ? View.VISIBLE : View.GONE);
             amount_Txt.setText(bean.getAmount());

             Row_member.setNumVisible(true);
            Row_one_member.setNumVisible(true);
            Row_two_member.setNumVisible(true);
            Row_three_member.setNumVisible(true);
            // Row_member shows the first-level count, the same number as Row_one_member.
            Row_member.setNum(bean.getFirstMemberNum());
            Row_one_member.setNum(bean.getFirstMemberNum());
            Row_two_member.setNum(bean.getSecondMemberNum());
            Row_three_member.setNum(bean.getThirdMemberNum());

            // Concatenating with "" turns whatever the getter returns into text, so a null value
            // appears as the word null.
            tv_zsq .setText(""+ bean.getUserRights() );
            tv_jd .setText(""+ bean.getSellerRights() );

            balance_Text.setText(bean .getTotalPoints());
            // Saves tidianScale, pointsScale and totalPoints under those keys, so the latest
            // values outlast this fragment for any code that reads those preferences.
            SharedPreferencesUtil.write(mContext,"tidianScale",bean.getTidianScale());
            SharedPreferencesUtil.write(mContext,"pointsScale",bean.getPointsScale());
            SharedPreferencesUtil.write(mContext,"totalPoints",bean.getTotalPoints());

            // These rows are only switched on here; nothing in this class hides them again, so
            // once shown they stay shown while the views live.
            if ("1".equals(bean.getIsSeller())) {
                Row_store.setVisibility(View.VISIBLE);
                view_store.setVisibility(View.VISIBLE);
                ll_jd .setVisibility(View.VISIBLE);
                view_item .setVisibility(View.VISIBLE);
            }
            if ("1".equals(bean.getIsSellerSp())) {
                // Marks the user as a special seller for loadShop before the seller row is
                // revealed.
                SPECIA_FLG = "1";
                Row_seller.setVisibility(View.VISIBLE);
                view_seller.setVisibility(View.VISIBLE);
            }
            tv_other.setVisibility(View.VISIBLE);
            tv_other1.setVisibility(View.VISIBLE);
            // For a non-seller tv_other is still made visible but given empty text.
            tv_other.setText("1".equals(bean .getIsSeller())?"商家结余："+bean .getSellerSale():"");
            tv_other1.setText("会员结余："+bean .getUserSale());

        }
    }
    /**
     * Requests the seller application state and always opens the auth screen on success.
     */
    public void loadSeller() {
        AsyncHttpClientUtil.getInstance(mContext).loadSettled(new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                JSONObject json;
                try {
                    json = new JSONObject(content);
                    int code = json.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        Intent intent = AppIntent.getAuthenActivity(mContext);
                        JSONObject dataJson = json.getJSONObject("data");
                        // Only a data object that contains phone is turned into a SellerInfoBean.
                        if (dataJson.has("phone")) {
                            // Gson reads data again from the outer json as a string, which is the
                            // same object as dataJson.
                            String data = json.getString("data");
                            SellerInfoBean bean = new Gson().fromJson(data, SellerInfoBean.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("BEAN", bean);
                            intent.putExtras(bundle);
                            System.out.println("---------------bean");
                        }
                        // Replies without phone open the auth screen with no BEAN extra.
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the user's shop, parses data.obj into ShopBean and opens the store screen with it.
     */
    public void loadShop() {
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).loadShop(new DefaultAsyncCallback(mContext, mLoadingDialog) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                JSONObject json;
                try {
                    json = new JSONObject(content);
                    int code = json.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        JSONObject dataJson = json.getJSONObject("data");
                        String data = dataJson.getString("obj");
                        ShopBean bean = new Gson().fromJson(data, ShopBean.class);
                        Intent intent = AppIntent.getStoreMainActivity(mContext);
                        intent.putExtra("KEY_DATA", bean);

                        // Carries the flag UserInfo set, so loadUserMe must have completed first
                        // for a special seller to be sent "1".
                        intent.putExtra("SPECIA_FLG", SPECIA_FLG);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int _code, String _msg) {
                super.onFail(_code, _msg);
                System.out.println("------==========-code---" + _msg);
            }
        });
    }

    /**
     * Sends the current version name to the server; the reply goes to doRes along with that same
     * name.
     */
    private void checkVersion(final String currentCode) {
        mLoadingDialog.show();
        AsyncHttpClientUtil.getInstance(mContext).checkVersion(currentCode,
                new DefaultAsyncCallback(mContext, mLoadingDialog) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        doRes(content, currentCode);
                    }

                    @Override
                    public void onFail(int _code, String _msg) {
                        super.onFail(_code, _msg);
                        System.out.println("-------------------onFail---" + _msg);
                    }
                });
    }

    /**
     * Parses the version reply and shows the update dialog when a download link exists; a
     * non-success code shows msg only when it is non-empty.
     */
    private void doRes(String content, String currentCode) {
        JSONObject json;
        final VersionBean bean;
        try {
            json = new JSONObject(content);
            int code = json.getInt("code");
            if (code == AppCode.CODE_SUCCESS) {
                String data = json.getString("data");
                bean = new Gson().fromJson(data, VersionBean.class);
                // The top-level msg is copied onto the bean, since Gson only reads data.
                bean.setMsg(json.getString("msg"));
                // With a null link no dialog appears and nothing is shown, even on success.
                if (bean.getLink() != null) {
                    popUpdateAppWindow(bean);
                }
            } else {
                if (!TextUtils.isEmpty(json.getString("msg"))) {
                    Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the update dialog so its confirm button dismisses it and starts the download from the
     * bean's link.
     */
    private void popUpdateAppWindow(final VersionBean bean) {
        // Only the second listener is set; null is passed for the first.
        mUpdateDialog.setBtnClick(null , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateDialog.dismiss();
                downloadApk(bean.getLink());
            }
        });
        mUpdateDialog.setMessageTxt(bean.getContent());
        // isConstraint gets true only when flag equals 1, for example flag 0 or 2 passes false.
        mUpdateDialog.isConstraint(bean.getFlag() == 1);
        mUpdateDialog.show();
    }


    /**
     * Shows a horizontal progress dialog, then downloads and installs on a new thread so the
     * network work stays off the calling thread.
     */
    private void downloadApk(final String fileUrl) {
        //加载一个下载的对话框
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(mContext);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();

        new Thread() {
            @Override
            public void run() {

                try {
                    // The progress dialog is handed to DownLoadManager together with the url.
                    File file = DownLoadManager.getFileFromServer(fileUrl, pd);
                    // Waits 3000 ms, three seconds, after the file is returned before starting the
                    // installer.
                    sleep(3000);
                    installApk(file);
                    pd.dismiss();
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = -1;
                    handler.sendMessage(msg);
                    pd.dismiss();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Opens the downloaded file with ACTION_VIEW and the package-archive MIME type, which hands it
     * to the system package installer.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Fetches the about-us link and opens AboutUsActivity with it; when data has no link nothing
     * opens.
     */
    private void loadAboutUs() {
        AsyncHttpClientUtil.getInstance(mContext).loadAboutUs(new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                JSONObject json;
                try {
                    json = new JSONObject(content);
                    int code = json.getInt("code");
                    if (code == AppCode.CODE_SUCCESS) {
                        JSONObject dataJson = json.getJSONObject("data");
                        // A success reply without link opens nothing and shows no message.
                        if (dataJson.has("link")) {
                            String linkString = dataJson.getString("link");
                            startActivity(new Intent(mContext, AboutUsActivity.class).putExtra("TITLE", "关于我们")
                                    .putExtra("LINK", linkString));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a title and url to insertVideo and passes the reply to doLoginRes.
     */
    private void LoadVideo(String title,String url){
        AsyncHttpClientUtil.getInstance(mContext).insertVideo(title,url,new DefaultAsyncCallback(mContext) {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                doLoginRes(content);
            }
        });
    }

    /**
     * Requests a rental group page using pageNum and passes the reply to doResOrder.
     */
    private void loadOrderData() {

        AsyncHttpClientUtil.getInstance(mContext).zuyongGroup(pageNum, new DefaultAsyncCallback(mContext) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                doResOrder(content);
            }

            @Override
            public void onFail(int _code, String _msg) {
                super.onFail(_code, _msg);

            }

            // Only calls super, so start handling is left unchanged.
            @Override
            public void sendStartMessage() {
                super.sendStartMessage();

            }
        });

    }
    /**
     * Parses data.items into a BuyOrderListBean list and walks the titles.
     */
    private void doResOrder(String content) {
        JSONObject json;
        try {

            json = new JSONObject(content);
            int code = json.getInt("code");
            if (code == AppCode.CODE_SUCCESS) {
                JSONObject objJson = json.getJSONObject("data");
                String data = objJson.getString("items");
                int pagesize = objJson.getInt("pageSize");

                // A TypeToken keeps the generic element type, which erasure would drop from
                // List.class, so Gson builds BuyOrderListBean items instead of maps.
                Type type = new TypeToken<List<BuyOrderListBean>>(){}.getType();
                List<BuyOrderListBean> items = new Gson().fromJson(data, type);
                String is = "";
                // Each title not found in is replaces is with that title plus "&": titles "A", "B"
                // give "A&" and then "B&".
                for (int i = 0; i < items.size(); i++) {
                    String group = items.get(i).getTitle();
                    if (is.indexOf(group) < 0)
                        is = group + "&";
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }
    /**
     * Parses data.obj from the reply into a UserBean held in a local variable; a non-success code
     * leaves it unset.
     */
    private void doLoginRes(String content) {
        JSONObject json;
        UserBean bean;
        try {
            System.out.println("----------" + content);
            json = new JSONObject(content);
            int code = json.getInt("code");
            if (code == AppCode.CODE_SUCCESS) {
                JSONObject dataJson = json.getJSONObject("data");
                String data = dataJson.getString("obj");
                bean = new Gson().fromJson(data, UserBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
