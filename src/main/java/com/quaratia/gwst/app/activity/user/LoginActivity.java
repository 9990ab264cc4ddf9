/*
 * Login screen offering phone/password login and third-party login through ShareSDK for QQ, WeChat
 * and Sina Weibo. Password login hashes the password with MD5Util and calls login. Third-party
 * login authorizes the chosen platform; its listener callbacks become messages for mHandler, which
 * on success calls ThirdLogin with the platform user id. Both paths end in doLoginRes, which
 * stores the user in MyApp and SharedPreferencesUtil, or sends a third-party user the server does
 * not find to ThirdRegActivity. loginType and userId carry state across these asynchronous steps.
 */
package com.quaratia.gwst.app.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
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
import com.quaratia.gwst.app.util.MD5Util;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
	private LoadingDialog mLoadingDlg;

	// 手机号输入框
	private EditText phoneEt;
	// 密码输入框
	private EditText pwdEt;
	private ImageView iv_qq_login;
	private ImageView iv_wechat_login;
	private ImageView iv_sina_login;
	/**
	 * Third-party user id chosen in handleMessage; it is passed as OPENID to ThirdRegActivity when
	 * the server answers CODE_NOTFOUND.
	 */
	String userId;
	/**
	 * Platform chosen for third-party login: 1 QQ, 2 WeChat, 3 Sina Weibo. It is sent as the type
	 * to ThirdLogin and as the string extra TYPE to ThirdRegActivity.
	 */
	private int loginType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_login);
		initNav("登录");
		// 初始化sharesdk
		ShareSDK.initSDK(mContext);
		// initView must run before initDatas, because initDatas writes saved values into the
		// fields that initView looks up.
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		mLoadingDlg = new LoadingDialog(this);
		// Cancelable, so the back key can dismiss the dialog while a request or an authorization
		// is pending.
		mLoadingDlg.setCancelable(true);

		// 初始化控件
		phoneEt = (EditText) findViewById(R.id.EditText_phone);
		pwdEt = (EditText) findViewById(R.id.EditText_pwd);
		pwdEt.setTypeface(Typeface.DEFAULT);// 需要设置默认字体，不然会变成等宽字体
		pwdEt.setTransformationMethod(new PasswordTransformationMethod());

		findViewById(R.id.Btn_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 手机号
				String phone = phoneEt.getText().toString();
				String pwd = pwdEt.getText().toString();

				if (TextUtil.isEmpty(phone)) {
					Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtil.isEmpty(pwd)) {
					Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}

				mLoadingDlg.show();

				// md5 加密
				String md5_pwd = MD5Util.toMD5(pwd);
				// login receives only the hash, never the typed text.
				login(phone, md5_pwd);

				// 输入完毕后一定要关闭软件盘
				collapseSoftInputMethod(phoneEt);
				collapseSoftInputMethod(pwdEt);
			}
		});

		// 注册
		((TextView) findViewById(R.id.Btn_reg)).setOnClickListener(this);
		// 忘记密码
		TextView tv = (TextView) findViewById(R.id.Btn_forget_pwd);
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线
		tv.setOnClickListener(this);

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
		// Prefills both fields with the login name and password saved under LOGIN_NAME and
		// PASSWORD.
		String loginName;
		String password;
        //判断是否有存用户信息
		loginName = SharedPreferencesUtil.read(this, "LOGIN_NAME");
		password = SharedPreferencesUtil.read(this, "PASSWORD");
        phoneEt.setText(loginName);
        pwdEt.setText(password);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_reg:
			// The login screen closes after starting registration, so leaving registration does
			// not return here.
			reg();
			finish();
			break;
		case R.id.Btn_forget_pwd:
			startActivity(AppIntent.getFindPwd1Activity(this));
			break;
		case R.id.Btn_delPhone:
			phoneEt.setText(null);
			break;
		case R.id.Btn_delPwd:
			pwdEt.setText(null);
			break;
		case R.id.iv_sina_login:
			mLoadingDlg.show();
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			// Set before authorize, so handleMessage and doLoginRes know which platform answered.
			loginType = 3;
			sina.SSOSetting(true);
			authorize(sina);
			break;
		case R.id.iv_qq_login:
			mLoadingDlg.show();
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			loginType = 1;
			authorize(qq);
			break;
		case R.id.iv_wechat_login:
			mLoadingDlg.show();
			loginType = 2;
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(wechat);
		default:
			break;
		}
	}

	/**
	 * Registers this activity as the listener before authorizing, so onComplete, onError or
	 * onCancel receives the outcome.
	 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		plat.authorize();
	}

	private void ThirdLogin(String openid, String unionid, String nickName, String avatar, int type) {
		// Asks the server to log in the account identified by openid under the given type; the
		// reply goes through doLoginRes just like a password login.
		AsyncHttpClientUtil.getInstance(mContext).ThirdLogin(type, openid, new DefaultAsyncCallback(mContext,
				mLoadingDlg) {
			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);

				doLoginRes(res);
			}
		});
	}

	private void login(String phone, String pwd) {
		AsyncHttpClientUtil.getInstance(mContext).login(phone, pwd, new DefaultAsyncCallback(this, mLoadingDlg) {
			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);
				doLoginRes(res);
			}
		});
	}

	
	
	/**
	 * 处理登录结果
	 * @param res
	 */
	private void doLoginRes(String res) {
		try {
			JSONObject jo = new JSONObject(res);
			int code = jo.getInt("code");
			// On success, the "obj" string inside "data" is parsed into a UserBean, copied into
			// the static MyApp fields and saved with SharedPreferencesUtil before the screen
			// closes.
			if (code == AppCode.CODE_SUCCESS) {
				String objstr = jo.getJSONObject("data").getString("obj");
				Gson gson = new Gson();
				UserBean u = gson.fromJson(objstr, UserBean.class);
				MyApp.uid = u.getUid();
				MyApp.u = u.getU();
				MyApp.zhimapoint = u.getZhimapoint();
				MyApp.realuser_name = u.getRealName();
				MyApp.realuser_id = u.getRealID();
				MyApp.login_name = u.getLoginName();
				SharedPreferencesUtil.writeUser(mContext, u);
				finish();
			} else if (code == AppCode.CODE_NOTFOUND) {
				// For CODE_NOTFOUND, ThirdRegActivity gets the platform type as a string, e.g. "2"
				// for WeChat, and the userId taken from authorization.
				startActivity(new Intent(mContext, ThirdRegActivity.class).putExtra("TYPE", loginType + "").putExtra(
						"OPENID", userId));
				finish();
			} else {
				// Any other code shows the server's msg and leaves the screen open for another
				// try.
				String msg = jo.getString("msg");
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void reg() {
		startActivity(AppIntent.getRegPhoneActivity(this));
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				mLoadingDlg.dismiss();
				Toast.makeText(mContext, "取消授权！", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				mLoadingDlg.dismiss();
				Toast.makeText(mContext, "授权失败！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				mLoadingDlg.show();
				Platform platform = (Platform) msg.obj;
				// WeChat is keyed by the "unionid" stored in the platform database and the other
				// platforms by their user id; the same value goes in as both openid and unionid.
				if (loginType == 2) {
					userId = platform.getDb().get("unionid");
				} else {
					userId = platform.getDb().getUserId();

				}
				String userName = platform.getDb().getUserName();
				String userIcon = platform.getDb().getUserIcon();
				ThirdLogin(userId, userId, userName, userIcon, loginType);
				// 传userid nickname userIcon
				break;
			default:
				break;

			}
		}
	};

	@Override
	public void onCancel(Platform platform, int action) {
		System.out.println("-----------取消");
		// Cancel and error only post an empty message; the dialog is dismissed and the toast shown
		// in handleMessage.
		mHandler.sendEmptyMessage(-1);

	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		System.out.println("-----------成功" + platform + "111" + platform.getDb().getUserId() + "昵称"
				+ platform.getDb().getUserName() + "..." + platform.getDb().getUserIcon());
		// The Platform goes in obj so handleMessage can read the user id, name and icon from its
		// database; arg1 holds loginType, but handleMessage reads the field directly.
		Message msg = new Message();
		msg.obj = platform;
		msg.what = 1;
		msg.arg1 = loginType;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		System.out.println("-----------失败");
		mHandler.sendEmptyMessage(0);

	}

}
