/*
 * First password-recovery step. It reads a phone number and asks the server for an SMS code,
 * passing 2 as the first argument and null as the third. On the success code it parses data into
 * an AcodeBean and forwards that bean's mobile and mcode to the second step as intent extras. It
 * then finishes, so Back skips this screen.
 */
package com.quaratia.gwst.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.AcodeBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwd1Activity extends BaseActivity {
	
	private ImageView ImgCode;
	
	private EditText phoneEt;
	
	private LoadingDialog mLoadingDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_find_pwd1);
		initNav("找回密码");
		initView();
	}

	@Override
	protected void initView() {
		mLoadingDlg = new LoadingDialog(this);
		phoneEt = (EditText) findViewById(R.id.EditText_phone);
		
		//下一步
		findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Trimmed, so input of only spaces counts as empty.
				String phone = phoneEt.getText().toString().trim();
				if (TextUtil.isEmpty(phone)){
					Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
					return ;
				}
				// The dialog goes to the callback, and the keyboard is hidden after the request
				// has been started.
				mLoadingDlg.show();
				loadAcode(phone);
				collapseSoftInputMethod(phoneEt);
			}
		});
		//清空输入
		findViewById(R.id.Btn_delPhone).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				phoneEt.setText(null);
			}
		});
		((ImageView)findViewById(R.id.findImg)).setImageResource(R.drawable.find_password1);
	}
	
	private void loadAcode(String phone) {
		 AsyncHttpClientUtil.getInstance(mContext).sendSMS(2, phone, null, new DefaultAsyncCallback(FindPwd1Activity.this,mLoadingDlg) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObj = new JSONObject(content);
					if (jsonObj.getInt("code") == AppCode.CODE_SUCCESS) {
						String datastr = jsonObj.getString("data");
						Gson gson = new Gson();
						AcodeBean entity = gson.fromJson(datastr, AcodeBean.class);
						Intent i = AppIntent.getFindPwd2Activity(FindPwd1Activity.this);
						// FindPwd2Activity checks the typed code against KEY_MCODE, so both extra
						// keys must match what that screen reads.
						i.putExtra("KEY_PHONE", entity.getMobile());
						i.putExtra("KEY_MCODE", entity.getMcode());
						startActivity(i);
						finish();
					}else {
						Toast.makeText(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void initDatas() {
		
	}
}
