/*
 * First step of phone sign-up: the user types a phone number and the text shown in a captcha
 * image, and the pair is sent to request an SMS code. The captcha is fetched once while the view
 * is built and again on every tap of the image. When the server accepts the request, the mobile
 * number and mcode from its reply are passed to RegActivity and this screen finishes. initDatas is
 * empty, so all setup happens in initView.
 */
package com.quaratia.gwst.app.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.AcodeBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.net.ImgCodeAsyncCallback;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RegPhoneActivity extends BaseActivity {

	private LoadingDialog mLoadingDialog;
	private EditText phoneEt;
	private EditText editCode;
	private ImageView ImgCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_phone);
		initNav("格物斯坦注册");
		initView();
	}

	

	@Override
	protected void initDatas() {

	}



	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(this);
		phoneEt = (EditText)findViewById(R.id.EditText_phone);
		editCode = (EditText)findViewById(R.id.EditCodeText);
		ImgCode = (ImageView)findViewById(R.id.ImgCode);
		// captcha image: 2/9 of the usable width, 50:18 aspect ratio
		int w= (ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getPixel(mContext, 30))/9*2;
		 int h = w*18/50;
		 LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(w, h);   
		 ImgCode.setLayoutParams(llp); 
		 
		// First captcha fetch; the bitmap is placed in the sized ImageView when it arrives.
		AsyncHttpClientUtil.getInstance(mContext).ImgCode(
				new ImgCodeAsyncCallback(mContext) {
					@Override
					public void onSuccess(Bitmap b) {
						super.onSuccess(b);
						ImgCode.setImageBitmap(b);
					}
				});
		
		findViewById(R.id.Btn_reg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phoneEt.getText().toString();
				String Code = editCode.getText().toString();
				// Phone and captcha text must both be non-empty; the first failure shows a toast
				// and returns before the dialog opens or any request is sent.
				if(TextUtil.isEmpty(phone)){
					Toast.makeText(mContext, "请输入手机号！", Toast.LENGTH_SHORT).show();
					return ;
				}
				if(TextUtil.isEmpty(Code)){
					Toast.makeText(mContext, "请输入图形验证码！", Toast.LENGTH_SHORT).show();
					return ;
				}
				mLoadingDialog.show();
				loadAcode(phone,Code);
				collapseSoftInputMethod(phoneEt);
			}
		});
		
		findViewById(R.id.Btn_delPhone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneEt.setText(null);
			}
		});	
		// Tapping the image fetches a new captcha and replaces the old bitmap.
		ImgCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AsyncHttpClientUtil.getInstance(mContext).ImgCode(
						new ImgCodeAsyncCallback(mContext) {
							@Override
							public void onSuccess(Bitmap b) {
								super.onSuccess(b);
								ImgCode.setImageBitmap(b);
							}
						});
			}
		});
	}
	
	
	/**
	 * Requests an SMS code of type 1 for the phone, guarded by the captcha text. On a success
	 * code, data is decoded into an AcodeBean. Its mobile number, not the text that was typed, is
	 * forwarded along with the mcode. On any other code the server's msg is shown.
	 */
	private void loadAcode(String phone,String imgcode) {
		AsyncHttpClientUtil.getInstance(mContext).sendSMS(1,phone, imgcode,
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							JSONObject j = new JSONObject(result);
							if (j.getInt("code") == AppCode.CODE_SUCCESS) {
								String data = j.getString("data");
								AcodeBean ad = new Gson().fromJson(data,
										AcodeBean.class);
								Intent intent = AppIntent
										.getRegActivity(mContext);
								intent.putExtra(RegActivity.KEY_PHONE, ad.getMobile());
								intent.putExtra(RegActivity.KEY_MCODE, ad.getMcode());
								startActivity(intent);
								// This screen finishes after starting RegActivity, so going back
								// from registration skips it.
								finish();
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
	
}
