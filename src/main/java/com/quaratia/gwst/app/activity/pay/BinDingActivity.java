/*
 * Binds a phone number to the account. The user types a number and an SMS code, and can request
 * the code, which locks the code button for a countdown. After a successful bind the screen
 * returns the server's cellPhone to its caller and closes. onCreate calls initDatas, which finds
 * the views and only then calls initView to attach listeners to them. startAcodeAnim and
 * acodeHandler share acodeIndex, and onDestroy empties the handler's queue.
 */
package com.quaratia.gwst.app.activity.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BinDingActivity extends BaseActivity {
	/**
	 * Key of the result-intent extra that carries the bound number when the screen finishes with
	 * RESULT_OK.
	 */
	public static final String PHONE_RESULT = "PHONE_RESULT";
	private LoadingDialog mLoadingDialog;
	private EditText phone;
	private ImageView delPhoneBtn;
	private EditText et_acode;
	private ImageView delAcodeBtn;
	private TextView acode;
	private TextView ok;
	private String phoneNum;

	private String acodeNum;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_binding);
		initNav("绑定手机");
		initDatas();
	}

	@Override
	protected void initView() {
		phoneNum = phone.getText().toString().trim();
		acodeNum = et_acode.getText().toString().trim();
		delPhoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone.setText(null);
			}
		});
		delAcodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_acode.setText(null);
			}
		});
		acode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The countdown starts before the request is sent, so the button stays locked even
				// if the request fails or the field is empty.
				startAcodeAnim();
				loadAcode(phone.getText().toString().trim());
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtil.isEmpty(phone.getText().toString().trim())) {
					Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtil.isEmpty(et_acode.getText().toString().trim())) {
					Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				loadBinDing(phone.getText().toString().trim(), et_acode
						.getText().toString().trim());
			}
		});
	}

	@Override
	protected void initDatas() {
		mLoadingDialog = new LoadingDialog(mContext);
		phone = (EditText) findViewById(R.id.EditText_phone);
		et_acode = (EditText) findViewById(R.id.EditText_acode);
		delPhoneBtn = (ImageView) findViewById(R.id.Btn_delPhone);
		delAcodeBtn = (ImageView) findViewById(R.id.Btn_delAcode);
		acode = (TextView) findViewById(R.id.Btn_acode);
		ok = (TextView) findViewById(R.id.Btn_OK);
		initView();
	}

	private void loadBinDing(String phone, String acode) {
		// binDing takes the code first and the phone second, the reverse of this method's
		// parameters.
		AsyncHttpClientUtil.getInstance(mContext).binDing(acode, phone,
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(final String content) {
						super.onSuccess(content);
						try {
							// data holds a nested JSON string that is parsed again, and its obj is
							// parsed a third time to reach cellPhone. Any missing key throws
							// JSONException, which is only printed, so the screen stays open with
							// no message.
							JSONObject jsonObject = new JSONObject(content);
							int code = jsonObject.getInt("code");
							if (code == AppCode.CODE_SUCCESS) {
								JSONObject data = new JSONObject(jsonObject
										.getString("data"));
								JSONObject obj = new JSONObject(data
										.getString("obj"));
								Toast.makeText(mContext,
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
								Intent mIntent = new Intent();
								mIntent.putExtra(PHONE_RESULT,
										obj.getString("cellPhone"));
								// Only AppCode.CODE_SUCCESS returns a result. Every other code
								// shows the server's msg and leaves the screen open for another
								// try.
								setResult(RESULT_OK, mIntent);
								finish();
							} else {
								Toast.makeText(mContext,
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void loadAcode(String phone) {
		AsyncHttpClientUtil.getInstance(mContext).sendSMS(3, phone, null,
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(final String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							int code = jsonObject.getInt("code");
							if (code == AppCode.CODE_SUCCESS) {
								Toast.makeText(mContext, "发送成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext,
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Seconds left before the code button can be pressed again. startAcodeAnim sets it and each
	 * handler tick decrements it.
	 */
	private int acodeIndex;

	// Counts down the resend button once per second until it can be pressed again
	@SuppressLint("HandlerLeak")
	private Handler acodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Trace from 90: the first tick shows 90 and leaves 89, and each later tick comes a
			// second apart. The tick that shows 1 drops the count to 0 and at once restores the
			// label and enables the button, about 89 seconds after the tap.
			acode.setText(acodeIndex + "秒后重发");
			acodeIndex--;
			if (acodeIndex > 0) {
				acodeHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				acode.setText("发送验证码");
				acode.setEnabled(true);
			}
		}
	};

	private void startAcodeAnim() {
		acodeIndex = 90;
		acode.setEnabled(false);
		acodeHandler.sendEmptyMessageDelayed(0, 0);
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the handler no longer updates acode after the activity is
		// destroyed.
		acodeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
