/*
 * Lets a user submit an ID number and real name for credit verification, or sign in through Sina
 * Weibo, QQ or WeChat authorized with ShareSDK, and shows the current verification status. When
 * the activity is opened with a data URI, onCreate reads the returned result from its query
 * parameters, reports it to the server and stores the name, ID and a point string in MyApp statics
 * and SharedPreferences. Both the form and third-party login send their server replies to
 * doLoginRes, which saves the returned user, opens its URL through doVerify and finishes. ShareSDK
 * callbacks are turned into Messages for mHandler, which calls ThirdLogin; loginType must be set
 * before authorize so the handler and the not-found branch can read it.
 */
package com.quaratia.gwst.app.activity.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.UserBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the clear buttons and login icons, and as the ShareSDK listener
 * for every platform it authorizes.
 */
public class ZhimaActivity extends BaseActivity implements OnClickListener,
        PlatformActionListener {

    private EditText idNumberEt;
    private EditText realNameEt;
    /**
     * Status label; its text comes from the stored point string in initDatas, from the callback
     * result in onCreate, or from doLoginRes.
     */
    private TextView xinyhong;
    private LoadingDialog mLoadingDlg;
    /**
     * 1 for QQ, 2 for WeChat, 3 for Sina Weibo, as set in onClick; it stays 0 until an icon is
     * tapped.
     */
    private int loginType;
    private ImageView iv_sina_login;
    private ImageView iv_qq_login;
    private ImageView iv_wechat_login;
    /**
     * Filled in by mHandler after authorization and sent as OPENID to ThirdRegActivity; it is null
     * until a third-party login finishes.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_zhima);
        // A null URI means a normal launch; a URI means the activity was reopened with a
        // verification result.
        Uri uri = getIntent().getData();// 得到Intent中的数据
        if (uri == null) {
            initNav("芝麻信用");
            ShareSDK.initSDK(mContext);
            initView();
            initDatas();
        } else {
            String scheme = getIntent().getScheme();
            String uristr = getIntent().getDataString();

            System.out.println("scheme=" + scheme);
            System.out.println("dataString=" + uristr);
            if (uri != null) {
                String biz_content = uri.getQueryParameter("biz_content");
                String transaction_id = uri.getQueryParameter("transaction_id");
                String realusername_id = uri.getQueryParameter("realuser_id");
                String realusername_name = uri
                        .getQueryParameter("realuser_name");
                // These defaults hold if biz_content does not parse or lacks "passed", so such a
                // result takes the failure branch; if "passed" is true but "biz_no" is missing,
                // passed stays true and biz_no stays empty.
                boolean passed = false;
                String biz_no = "";
                try {
                    JSONObject jsonObject = new JSONObject(biz_content);
                    passed = jsonObject.getBoolean("passed");
                    biz_no = jsonObject.getString("biz_no");
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                if (passed) {
                    // The result is reported to the server before the views exist; its callback
                    // only uses the loading dialog, which this call reads before initView creates
                    // it.
                    zhimarenzheng(realusername_name, realusername_id,
                            transaction_id, biz_no);
                    initNav("芝麻信用");
                    ShareSDK.initSDK(mContext);
                    // initView must run before the setText calls below, because it assigns
                    // idNumberEt, realNameEt and xinyhong. initDatas still shows the old stored
                    // state, which the next three lines overwrite.
                    initView();
                    initDatas();

                    idNumberEt.setText(realusername_id);
                    realNameEt.setText(realusername_name);
                    xinyhong.setText("认证成功");
                    // initDatas turns "699" with a non-empty realuser_id into "认证成功", so these
                    // three values must be written together for a later launch to show success.
                    MyApp.zhimapoint = "699";
                    MyApp.realuser_name = realusername_name;
                    MyApp.realuser_id = realusername_id;
                    SharedPreferencesUtil.write(mContext, "zhimaPoint",
                            MyApp.zhimapoint);
                    SharedPreferencesUtil.write(mContext, "realUser_name",
                            realusername_name);
                    SharedPreferencesUtil.write(mContext, "realUser_id",
                            realusername_id);
                } else {
                    initNav("芝麻信用");
                    ShareSDK.initSDK(mContext);
                    initView();
                    initDatas();
                    xinyhong.setText("认证失败");
                    // Clearing all three to empty strings makes the next initDatas show "未认证" and
                    // enable the submit button again.
                    MyApp.zhimapoint = "";
                    MyApp.realuser_name = "";
                    MyApp.realuser_id = "";
                    SharedPreferencesUtil.write(mContext, "zhimaPoint",
                            MyApp.zhimapoint);
                    SharedPreferencesUtil.write(mContext, "realUser_name", "");
                    SharedPreferencesUtil.write(mContext, "realUser_id", "");
                }


            }


        }


    }

    @Override
    protected void initView() {
        // One dialog is shared by the form, the three login icons, every network callback and
        // mHandler, so whichever finishes last decides when it is dismissed.
        mLoadingDlg = new LoadingDialog(this);
        mLoadingDlg.setCancelable(true);

        idNumberEt = (EditText) findViewById(R.id.EditText_phone);
        realNameEt = (EditText) findViewById(R.id.EditText_pwd);
        xinyhong = (TextView) findViewById(R.id.xinyhong);

        // 登录
        findViewById(R.id.Btn_login).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String idNumber = idNumberEt.getText().toString();
                        String realName = realNameEt.getText().toString();
                        // The dialog is shown and the request sent only when both fields are
                        // non-empty; otherwise a toast names the missing field.
                        if (TextUtil.isEmpty(idNumber)) {
                            Toast.makeText(ZhimaActivity.this, "请输入身份证号码",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } else if (TextUtil.isEmpty(realName)) {
                            Toast.makeText(ZhimaActivity.this, "请输入姓名",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mLoadingDlg.show();
                        submitZhima(idNumber, realName);
                        collapseSoftInputMethod(idNumberEt);
                        collapseSoftInputMethod(realNameEt);
                    }
                });
        // 清除输入框
        ((ImageView) findViewById(R.id.Btn_delPhone)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.Btn_delPwd)).setOnClickListener(this);

        iv_sina_login = (ImageView) findViewById(R.id.iv_sina_login);

        iv_qq_login = (ImageView) findViewById(R.id.iv_qq_login);

        iv_wechat_login = (ImageView) findViewById(R.id.iv_wechat_login);
        iv_sina_login.setOnClickListener(this);
        iv_qq_login.setOnClickListener(this);
        iv_wechat_login.setOnClickListener(this);
    }

    @Override
    protected void initDatas() {
        idNumberEt.setText(MyApp.realuser_id);
        realNameEt.setText(MyApp.realuser_name);
        // "".equals(null) is false, so a null ID passes the first test and is stopped by the null
        // check. Any non-empty stored ID disables the button, so a verified user cannot submit
        // again.
        if (!"".equals(MyApp.realuser_id) && MyApp.realuser_id != null) {
            TextView tvyijinshi = (TextView) findViewById(R.id.Btn_login);
            tvyijinshi.setText("已完成身份认证");
            tvyijinshi.setEnabled(false);
        } else {
            TextView tvyijinshi = (TextView) findViewById(R.id.Btn_login);
            tvyijinshi.setText("完成芝麻认证信息");
            tvyijinshi.setEnabled(true);
        }
        String zhimapoint = MyApp.zhimapoint;
        // Example: point "699" with ID "1101" shows "认证成功"; point "699" with an empty ID matches
        // neither "649" nor "600" and shows "未认证".
        if ("699".equals(zhimapoint) && !"".equals(MyApp.realuser_id)
                && MyApp.realuser_id != null) {
            MyApp.zhimapoint = "699";
            xinyhong.setText("认证成功");
        } else if ("649".equals(zhimapoint)) {
            MyApp.zhimapoint = "649";
            xinyhong.setText("信用优秀");
        } else if ("600".equals(zhimapoint)) {
            MyApp.zhimapoint = "600";
            xinyhong.setText("信用良好");
        } else {
            xinyhong.setText("未认证");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Btn_delPhone:
                // 清除用戶名输入框
                idNumberEt.setText(null);
                break;
            case R.id.Btn_delPwd:
                // 清除密码输入框
                realNameEt.setText(null);
                break;
            case R.id.Btn_forget_pwd:
                // 去找回密码
                startActivity(AppIntent.getFindPwd1Activity(this));
                break;
            case R.id.Btn_reg:
                // 免费注册
                reg();
                finish();
                break;

            // Each login case shows the dialog and sets loginType before authorize, because the
            // result arrives later and mHandler reads the field then.
            case R.id.iv_sina_login:
                mLoadingDlg.show();
                Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                // 第三方登录区分
                loginType = 3;
                sinaWeibo.SSOSetting(true);
                authorize(sinaWeibo);
                break;


            case R.id.iv_qq_login:
                mLoadingDlg.show();
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                // 第三方登录区分
                loginType = 1;
                authorize(qq);
                break;

            case R.id.iv_wechat_login:
                mLoadingDlg.show();
                // 第三方登录区分
                loginType = 2;
                Platform wx = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wx);
                break;

            default:
                break;
        }
    }

    // 登录授权
    private void authorize(Platform plat) {

        // 监听方法中可以从返回的参数中获取用户的概要信息，例如昵称、头像等

        plat.setPlatformActionListener(this);
        // The outcome comes back through onComplete, onError or onCancel on this activity.
        plat.authorize();
    }

    /**
     * 第三方登录
     *
     * @param unionid  unionid
     * @param openid   openid
     * @param username username
     * @param iconurl  头像
     * @param type     登录类型
     */
    private void ThirdLogin(String unionid, String openid, String username,
                            String iconurl, int type) {
        // Only type and unionid are sent to the server; the reply goes through the same doLoginRes
        // path as the ID form.
        AsyncHttpClientUtil.getInstance(mContext).ThirdLogin(type, unionid,
                new DefaultAsyncCallback(mContext, mLoadingDlg) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        doLoginRes(content);
                    }
                });
    }

    /**
     * 芝麻认证
     *
     * @param idNumber 身份证号码
     * @param realName 姓名
     */
    private void submitZhima(String idNumber, String realName) {
        // A successful reply is handled by doLoginRes, which may finish the activity or send the
        // user to registration.
        AsyncHttpClientUtil.getInstance(mContext).zhima(idNumber, realName,
                new DefaultAsyncCallback(this, mLoadingDlg) {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        doLoginRes(content);
                    }
                });
    }

    /**
     * 实名认证
     */
    private void zhimarenzheng(String realusername_name,
                               String realusername_id, String transaction_id, String biz_no) {
        // The reply is handed only to the base callback; nothing from it updates this screen.
        AsyncHttpClientUtil.getInstance(mContext).shiming(realusername_name,
                realusername_id, transaction_id, biz_no,
                new DefaultAsyncCallback(this, mLoadingDlg) {
                    @Override
                    public void onSuccess(String content) {

                        super.onSuccess(content);
                    }
                });
    }

    private void doLoginRes(String res) {
        try {
            System.out.println("----------" + res);
            JSONObject jsonObject = new JSONObject(res);
            // Three outcomes: success saves the user and finishes, CODE_NOTFOUND goes to
            // third-party registration, and any other code shows the server's msg.
            int code = jsonObject.getInt("code");
            if (code == AppCode.CODE_SUCCESS) {
                JSONObject data = jsonObject.getJSONObject("data");
                String obj = data.getString("obj");
                Gson gson = new Gson();
                UserBean user = gson.fromJson(obj, UserBean.class);
                // Here "699" shows "正在认证...", unlike initDatas, which shows "认证成功" for the same
                // value. For "000" or any other value MyApp.zhimapoint keeps its earlier value.
                String zhimapoint = user.getZhimapoint();
                if ("699".equals(zhimapoint)) {
                    MyApp.zhimapoint = "699";
                    xinyhong.setText("正在认证...");
                } else if ("649".equals(zhimapoint)) {
                    MyApp.zhimapoint = "649";
                    xinyhong.setText("信用优秀");
                } else if ("600".equals(zhimapoint)) {
                    MyApp.zhimapoint = "600";
                    xinyhong.setText("信用良好");
                } else if ("000".equals(zhimapoint)) {
                    Toast.makeText(this, "查询错误", Toast.LENGTH_SHORT).show();

                }

                // The user is saved with the value in MyApp, not with the server value. Example:
                // server sends "000" while MyApp holds "600", so the stored user gets "600".
                user.setZhimapoint(MyApp.zhimapoint);
                SharedPreferencesUtil.writeUser(mContext, user);
                // Runs before finish, so either the external intent or the install dialog is
                // started from this activity as it closes.
                doVerify(user.getUrl());

                finish();
            } else if (code == AppCode.CODE_NOTFOUND) {// 无数据到第三方注册界面
                // loginType and userId come from the last third-party authorization; after a form
                // submission with no such login they are still 0 and null.
                startActivity(new Intent(mContext, ThirdRegActivity.class)
                        .putExtra("TYPE", loginType + "")
                        .putExtra("OPENID", userId));
                // 跳到注册界面
                finish();
            } else {
                Toast.makeText(this, jsonObject.getString("msg"),
                        Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            // JSON errors are only logged; the activity stays open.
            e.printStackTrace();
        }
    }

    private void reg() {
        startActivity(AppIntent.getRegPhoneActivity(this));
    }

    // 第三方登录回调
    @Override
    public void onCancel(Platform platform, int arg1) {
        System.out.println("-----------取消");
        // -1 is the cancel code that mHandler turns into the "取消授权！" toast.
        mHandler.sendEmptyMessage(-1);

    }

    @Override
    public void onComplete(Platform platform, int arg1,
                           HashMap<String, Object> res) {

        System.out.println("-----------成功" + platform + "111"
                + platform.getDb().getUserId() + "昵称"
                + platform.getDb().getUserName() + "..."
                + platform.getDb().getUserIcon());
        // what=1 carries the Platform in obj; arg1 copies loginType, but the handler reads the
        // field itself.
        Message msg = new Message();
        msg.obj = platform;
        msg.what = 1;
        msg.arg1 = loginType;
        mHandler.sendMessage(msg);

    }

    @Override
    public void onError(Platform platform, int arg1, Throwable t) {
        // 错误返回
        System.out.println("-----------失败");
        // 0 is the error code; the handler dismisses the dialog and shows "授权失败！".
        mHandler.sendEmptyMessage(0);

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0:
                    mLoadingDlg.dismiss();
                    Toast.makeText(mContext, "授权失败！", Toast.LENGTH_SHORT).show();
                    break;
                case 1: {
                    mLoadingDlg.show();
                    Platform platform = (Platform) msg.obj;
                    // WeChat is identified by the "unionid" entry in the platform database, the
                    // other platforms by their user ID; the same value is passed as both unionid
                    // and openid.
                    if (loginType == 2) {
                        userId = platform.getDb().get("unionid");
                    } else {
                        userId = platform.getDb().getUserId();
                    }

                    String userName = platform.getDb().getUserName();
                    String userIcon = platform.getDb().getUserIcon();

                    ThirdLogin(userId, userId, userName, userIcon, loginType);
                }
                break;

                case -1:
                    mLoadingDlg.dismiss();
                    Toast.makeText(mContext, "取消授权！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 跳转支付宝完成认证
     */
    private void doVerify(String url) {
        // If any app handles the alipays scheme, the verification page is opened through it;
        // otherwise the user is asked to download the app.
        if (this.hasApplication()) {
            Intent action = new Intent(Intent.ACTION_VIEW);
            StringBuilder builder = new StringBuilder();
            builder.append("alipays://platformapi/startapp?appId=");
            builder.append("20000067");
            builder.append("&url=");
            // The URL is encoded so its own "?", "&" and "=" stay inside the url parameter; for
            // example "a?b=c" becomes "a%3Fb%3Dc". The one-argument encode uses the platform
            // default charset.
            builder.append(URLEncoder.encode(url));
            action.setData(Uri.parse(builder.toString()));
            startActivity(action);
        } else {
            // The install prompt opens the download page in a browser; the negative button only
            // closes the dialog.
            new AlertDialog.Builder(this)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //打开支付宝网页下载
                            Intent action = new Intent(Intent.ACTION_VIEW);
                            action.setData(Uri.parse("https://m.alipay.com"));
                            startActivity(action);

                        }
                    }).setNegativeButton("算了",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

        }
    }

    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action,
                PackageManager.GET_RESOLVED_FILTER);
        // Returns true only when at least one activity resolves the intent.
        return list != null && list.size() > 0;
    }
}
