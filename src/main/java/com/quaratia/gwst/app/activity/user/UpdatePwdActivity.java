/*
 * Lets the user reset a login password and a second "deal" password, with the phone number and an
 * SMS code as proof. initView wires every button: the code button calls loadAcode, and a
 * successful send starts a countdown that acodeHandler drives one message per second. The update
 * button checks the fields, hashes non-empty passwords with MD5 and sends them through changeUser.
 * A successful reply stores the returned user and closes the screen. The handler and the phone and
 * code fields are shared between these paths.
 */
package com.quaratia.gwst.app.activity.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.UserBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.MD5Util;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity {

	/**
	 * Created in initView and handed to both request callbacks, so it must exist before any button
	 * can be clicked.
	 */
	private LoadingDialog mLoadingDlg; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_update_pwd);
		initNav("修改密码");
		
		initView();
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown message, so the handler does not touch btnCode after the
		// screen is gone.
		acodeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initView() {
		mLoadingDlg = new LoadingDialog(this);

		// Despite the ids, the first field is treated as the new password and the second as its
		// repeat.
		final EditText newPwdEt = (EditText) findViewById(R.id.EditText_oldPwd);
		final EditText rePwdEt = (EditText) findViewById(R.id.EditText_newPwd);
		final EditText et_pass_deal1 = (EditText) findViewById(R.id.et_pass_deal1);
		final EditText et_pass_deal2 = (EditText) findViewById(R.id.et_pass_deal2);

		findViewById(R.id.Btn_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPwd = newPwdEt.getText().toString();
				String rePwd = rePwdEt.getText().toString();
				String deal_pass1 = et_pass_deal1.getText().toString();
				String deal_pass2 = et_pass_deal2.getText().toString();

				// etCode and etPhone are assigned further down in initView, which finishes before
				// any click can run.
				String acode = etCode.getText().toString();
				String tel = etPhone.getText().toString();
				
				if (TextUtil.isEmpty(tel)) {
					Toast.makeText(mContext, "请输入手机号！", Toast.LENGTH_SHORT).show();
				} else if (TextUtil.isEmpty(acode)) {
					Toast.makeText(mContext, "请输入验证码！", Toast.LENGTH_SHORT).show();
				} else if (TextUtil.isEmpty(newPwd) && TextUtil.isEmpty(rePwd) && TextUtil.isEmpty(deal_pass1) && TextUtil.isEmpty(deal_pass2)){
					Toast.makeText(mContext, "请输入密码！", Toast.LENGTH_SHORT).show();
				}else if (!newPwd.equals(rePwd) || !deal_pass1.equals(deal_pass2)) {
					Toast.makeText(mContext, "两次密码不一致！", Toast.LENGTH_SHORT).show();
				} else {
					mLoadingDlg.show();
					// Empty fields stay empty so the server can tell that the item was not
					// changed; others are sent as MD5 hashes, never as plain text.
					newPwd = TextUtil.isEmpty(newPwd) ? "" : MD5Util.toMD5(newPwd);
					rePwd = TextUtil.isEmpty(rePwd) ? "" : MD5Util.toMD5(rePwd);
					deal_pass1 = TextUtil.isEmpty(deal_pass1) ? "" : MD5Util.toMD5(deal_pass1);
					deal_pass2 = TextUtil.isEmpty(deal_pass2) ? "" : MD5Util.toMD5(deal_pass2);
					changeUser(newPwd , rePwd, deal_pass1, deal_pass2, tel, acode);
					collapseSoftInputMethod(newPwdEt);
					collapseSoftInputMethod(rePwdEt);

				}
			}
		});
		findViewById(R.id.Btn_delPwd1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newPwdEt.setText(null);
			}
		});
		findViewById(R.id.Btn_delPwd2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rePwdEt.setText(null);
			}
		});
		// 验证码布局
		btnCode = (TextView) findViewById(R.id.btnCode);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCode = (EditText) findViewById(R.id.etCode);

		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtil.isEmpty(etPhone.getText().toString())) {
					Toast.makeText(mContext, "请输入手机号！", Toast.LENGTH_SHORT).show();
				} else {
					loadAcode(etPhone.getText().toString());
				}
			}
		});
	}
	/* 更改用户信息
	 * 未修改的项目值为空
	 * */
	private void changeUser(String newPwd, String rePwd, String deal_pass1, String deal_pass2, String tel, String acode){
		AsyncHttpClientUtil.getInstance(mContext).changeUser(newPwd, rePwd, deal_pass1, deal_pass2, tel, acode, new DefaultAsyncCallback(mContext,mLoadingDlg) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							System.out.println("-------"+response);
							JSONObject jsonobj = new JSONObject(response);
							int code = jsonobj.getInt("code");
							// Only on success is the user object under data.obj parsed and saved,
							// replacing the stored user before the screen closes; any other code
							// shows the server's msg.
							if(code == AppCode.CODE_SUCCESS) {
								String userStr = jsonobj.getJSONObject("data").getString("obj");
								UserBean user = new Gson().fromJson(userStr, UserBean.class);
								SharedPreferencesUtil.writeUser(mContext, user);
								Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
								finish();
							}else {
								Toast.makeText(mContext, jsonobj.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A malformed reply is only logged, and the screen stays open.
							e.printStackTrace();
						}
					}
		});
	}
	
	// ---------------------- 获取验证码 ----------------
	private TextView btnCode;// 验证码界面按钮
	private EditText etPhone; // 手机号文本框
	private EditText etCode;// 验证码文本框
	/**
	 * Seconds left in the resend countdown; only the handler counts it down.
	 */
	private int acodeIndex;// 验证码按钮动画的时间标记

	/**
	 * 启动验证码按钮动画
	 */
	private void startAcodeAnim() {
		// With 90 as the start, the texts "90" down to "2" show one second apart. At the "1" step
		// the index reaches 0 and the text is at once replaced, so the button is enabled again
		// about 89 seconds after the start.
		acodeIndex = 90;
		btnCode.setEnabled(false);// 设置按钮不可用

		// A zero delay shows the first count at once instead of after one second.
		acodeHandler.sendEmptyMessageDelayed(0, 0);
	}

	/**
	 * 验证码按钮动画动画
	 */
	private Handler acodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			btnCode.setText(acodeIndex + "秒后重发");
			acodeIndex--;
			// Each message schedules the next one, so only one chain runs per start. The button
			// stays disabled meanwhile, which keeps a second chain from starting.
			if (acodeIndex > 0) {
				acodeHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				btnCode.setText("获取验证码");
				btnCode.setEnabled(true);
			}
		}
	};

	/**
	 * 获取验证码
	 * @param phone
	 */
	private void loadAcode(String phone) {
		mLoadingDlg.show();
		AsyncHttpClientUtil.getInstance(mContext).sendSMS(2, phone, "", new DefaultAsyncCallback(mContext, mLoadingDlg) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject jsonobj = new JSONObject(response);
							int code = jsonobj.getInt("code");
							// The countdown starts only when the SMS request succeeds, so a failed
							// send leaves the button ready at once.
							if (code == AppCode.CODE_SUCCESS) {
								startAcodeAnim();
							}
							// The server's msg is shown on success and on failure alike, whenever
							// it is non-empty.
							if(!TextUtil.isEmpty(jsonobj.getString("msg"))) {
								Toast.makeText(mContext, jsonobj.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		});
	}
}
