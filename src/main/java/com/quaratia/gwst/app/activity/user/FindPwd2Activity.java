/*
 * Second password-recovery step. It compares the typed code with the KEY_MCODE extra from the
 * first step. On a match it retargets the same incoming intent to FindPwd3Activity, adding
 * KEY_ACODE, so KEY_PHONE and KEY_MCODE carry forward, and then finishes.
 */
package com.quaratia.gwst.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;

public class FindPwd2Activity extends BaseActivity {
	
	private EditText acodeEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_find_pwd2);
		initNav("找回密码");
		initView();
	}

	@Override
	protected void initView() {
		acodeEt = (EditText) findViewById(R.id.EditText_acode);
		findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collapseSoftInputMethod(acodeEt);
				Intent i = getIntent();
				// The extra must be present: if it is missing, mcode is null and the equals call
				// below throws NullPointerException.
				String mcode = i.getStringExtra("KEY_MCODE");
				String s_acode = acodeEt.getText().toString();
				// An exact, untrimmed, case-sensitive comparison against the code delivered with
				// the first step; no server call is made here.
				if (mcode.equals(s_acode)){
					// Reusing getIntent rather than building a new Intent keeps every extra from
					// the previous step.
					i.setClass(mContext, FindPwd3Activity.class);
					i.putExtra("KEY_ACODE", s_acode);
					startActivity(i);
					finish();
				}else {
					Toast.makeText(mContext, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		findViewById(R.id.Btn_delAcode).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				acodeEt.setText(null);
			}
		});
		((ImageView)findViewById(R.id.findImg)).setImageResource(R.drawable.find_password2);
	}

	@Override
	protected void initDatas() {
	}
}
