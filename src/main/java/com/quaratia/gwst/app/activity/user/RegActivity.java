/*
 * Second step of phone sign-up: it receives a phone number and an mcode through intent extras,
 * runs a resend countdown on the code button, and on submit checks the form, hashes the password
 * with MD5 and posts the registration. A successful reply is decoded into a UserBean, whose fields
 * are copied into static fields of MyApp and written through SharedPreferencesUtil before the
 * screen closes. Tapping the agreement text fetches a terms link from the server and opens it in
 * the inner web activity. onCreate must call initView before initDatas, because initDatas writes
 * into phoneTxt and disables acodeBtn, both of which initView looks up.
 */
package com.quaratia.gwst.app.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * acodeHandler is an anonymous inner Handler that holds the activity, which lint reports as
 * HandlerLeak; onDestroy empties its queue.
 */
@SuppressLint("HandlerLeak")
public class RegActivity extends BaseActivity {

	/**
	 * RegPhoneActivity fills both extras from its SMS reply before starting this screen.
	 */
	public static final String KEY_PHONE = "KEY_PHONE";
	public static final String KEY_MCODE = "KEY_MCODE";

	private LoadingDialog mLoadingDialog;
	private TextView acodeBtn;
	private EditText acodeEt, passwordEt, invite_Code;
	private EditText nameEt;
	private TextView phoneTxt;

	/**
	 * Read from the intent in initDatas; each is null if its extra is absent.
	 */
	private String phone, mcode;

	/**
	 * Seconds left on the resend countdown, set by startAcodeAnim and decremented by acodeHandler
	 * on the main thread.
	 */
	private int acodeIndex;
	private TextView Btn_reg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		initNav("格物斯坦注册");
		initView();
		initDatas();
	}

	@Override
	protected void initDatas() {
		phone = getIntent().getStringExtra(KEY_PHONE);
		mcode = getIntent().getStringExtra(KEY_MCODE);
		phoneTxt.setText(phone);
		// The shown caller starts this screen right after sendSMS succeeds, so the resend button
		// begins disabled and counting down.
		startAcodeAnim();
	}

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(this);
		nameEt = (EditText) findViewById(R.id.EditText_name);
		acodeEt = (EditText) findViewById(R.id.EditText_acode);
		passwordEt = (EditText) findViewById(R.id.EditText_password);
		// The default typeface is set before the password transformation so the masked field uses
		// the same font as the other inputs.
		passwordEt.setTypeface(Typeface.DEFAULT);
		passwordEt.setTransformationMethod(new PasswordTransformationMethod());
		acodeBtn = (TextView) findViewById(R.id.Btn_acode);
		phoneTxt = (TextView) findViewById(R.id.TextView_phone);
		invite_Code = ((EditText) findViewById(R.id.EditText_inviteCode));
		Btn_reg = (TextView) findViewById(R.id.Btn_reg);
		final View chooseBtn = findViewById(R.id.chooseBtn);
		TextView agreeTxt = ((TextView) findViewById(R.id.agree_txt));
		// The text is parsed as HTML so the agreement title renders in red, and a tap anywhere on
		// it calls LoadTerms.
		agreeTxt.setText(Html.fromHtml("同意<font color='#F00101'>《格物斯坦用户协议》</font>"));
		// The agreement toggle starts selected, each tap flips it, and submit is refused while it
		// is unselected.
		chooseBtn.setSelected(true);
		findViewById(R.id.agree_txt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LoadTerms();

					}
				});
		chooseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseBtn.setSelected(!chooseBtn.isSelected());
			}
		});
		findViewById(R.id.Btn_reg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String acode = acodeEt.getText().toString();
						String name = nameEt.getText().toString();
						String password = passwordEt.getText().toString();
						String inviteCode = invite_Code.getText().toString();
						// Checks run in the order code, name, password, agreement; the first
						// failure shows a toast and returns before the dialog opens or any request
						// is sent.
						if (TextUtil.isEmpty(acode)) {
							Toast.makeText(RegActivity.this, "请输入正确的验证码！",
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (TextUtil.isEmpty(name)) {
							Toast.makeText(RegActivity.this, "请输入用户名", Toast.LENGTH_SHORT)
									.show();
							return;
						}

						if (TextUtil.isEmpty(password)) {
							Toast.makeText(RegActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
							return;
						}
						if (!chooseBtn.isSelected()) {
							Toast.makeText(RegActivity.this, "请同意服务协议", Toast.LENGTH_SHORT)
									.show();
							return;
						}

						mLoadingDialog.show();
						// Only the MD5 hash of the password is sent; the plain text stays in the
						// field.
						String password_ = MD5Util.toMD5(password);
						reg(phone, password_, name, mcode, acode, inviteCode);
						collapseSoftInputMethod(acodeEt);
						collapseSoftInputMethod(nameEt);
						collapseSoftInputMethod(passwordEt);
					}
				});

		findViewById(R.id.Btn_delAcode).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						acodeEt.setText(null);
					}
				});

		findViewById(R.id.Btn_delName).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						nameEt.setText(null);
					}
				});

		findViewById(R.id.Btn_delPwd).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						passwordEt.setText(null);
					}
				});

		findViewById(R.id.Btn_inviteCode).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invite_Code.setText(null);
					}
				});

	}

	/**
	 * Requests terms type 1; on a success code it opens data.link in the inner web activity under
	 * KEY_URL, otherwise it shows the server's msg. A JSONException is only printed.
	 */
	private void LoadTerms() {
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadTerms(1,
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							JSONObject j = new JSONObject(result);
							if (j.getInt("code") == AppCode.CODE_SUCCESS) {
								String content = j.getJSONObject("data")
										.getString("link");

								Intent intent = AppIntent
										.getInnerWebActivity(mContext);
								intent.putExtra("KEY_URL",
										content);
								startActivity(intent);
							} else {
								Toast.makeText(mContext, j.getString("msg"), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void reg(String phone, String password, String userName,
			String mcode, String acode, String inviteCode) {
		// The two empty strings fill the trailing arguments of AsyncHttpClientUtil.reg.
		AsyncHttpClientUtil.getInstance(mContext).reg(phone, password,
				userName, acode, inviteCode, "", "",
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							JSONObject j = new JSONObject(result);
							if (j.getInt("code") == AppCode.CODE_SUCCESS) {
								// On success the user record arrives as a JSON string under
								// data.obj and is decoded with Gson.
								String userJson = j.getJSONObject("data").getString(
										"obj");
								UserBean u = new Gson().fromJson(userJson,
										UserBean.class);
								// The static fields of MyApp make the new user visible
								// process-wide; the same bean is then written through
								// SharedPreferencesUtil before the screen closes.
								MyApp.uid = u.getUid();
								MyApp.u = u.getU();
								MyApp.zhimapoint = u.getZhimapoint();
								MyApp.realuser_name = u.getRealName();
								MyApp.realuser_id = u.getRealID();
								MyApp.login_name = u.getLoginName();
								SharedPreferencesUtil.writeUser(mContext, u);
								finish();
							}
							// Runs in both branches, so the server's msg shows after a successful
							// finish as well as on failure.
							Toast.makeText(mContext, j.getString("msg"), Toast.LENGTH_SHORT)
									.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Each message shows the current count, decrements it, and reschedules itself one second later
	 * while the count is still positive. Starting from 90, the label shows 90 down to 1; after
	 * showing 1 the count reaches 0, so the button text resets and the button is re-enabled.
	 */
	private Handler acodeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			acodeBtn.setText(acodeIndex + "秒后重发");
			acodeIndex--;
			if (acodeIndex > 0) {
				acodeHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				acodeBtn.setText("发送验证码");
				acodeBtn.setEnabled(true);
			}
		};
	};

	private void startAcodeAnim() {
		acodeIndex = 90;
		acodeBtn.setEnabled(false);
		// A zero delay posts the first tick at once, so "90" appears immediately instead of after
		// one second.
		acodeHandler.sendEmptyMessageDelayed(0, 0);
	}

	@Override
	protected void onDestroy() {
		// Clearing every pending message stops the countdown chain, so no tick touches acodeBtn
		// after the activity is destroyed.
		acodeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
