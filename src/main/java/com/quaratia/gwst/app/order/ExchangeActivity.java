/*
 * Lets the user enter a number of points to exchange, and shows total and scale values read from
 * SharedPreferences under totalPoints and pointsScale. The confirm button opens a ConfirmDialog
 * with the entered text. Its true button sends that text to LoadExchange, which reports the
 * server's msg as a toast. Two other taps open the score history and the score product list.
 */
package com.quaratia.gwst.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.activity.user.MyScoreActivity;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.widget.dialog.ConfirmDialog;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		initNav("积分兑换", true,
				true);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		final TextView tv_all = (TextView) findViewById(R.id.tv_all);
		TextView tv_scale = (TextView) findViewById(R.id.tv_scale);
		TextView tv_sure = (TextView) findViewById(R.id.tv_sure);
		final EditText et_input = (EditText) findViewById(R.id.et_input);
		tv_all.setText(SharedPreferencesUtil.read(mContext, "totalPoints"));
		tv_scale.setText(SharedPreferencesUtil.read(mContext, "pointsScale"));
		findViewById(R.id.tv_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 兑换详情
				startActivity(new Intent(mContext, MyScoreActivity.class));

			}
		});
		findViewById(R.id.nav_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getScoreProductListActivity(mContext));
			}
		});
		// One dialog serves every tap, and each tap with input sets a fresh true-click listener on
		// it.
		final ConfirmDialog mconfirmDialog = new ConfirmDialog(mContext);
		tv_sure.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View view) {								
					// Empty input does nothing; any non-empty text goes on, with no numeric check
					// here.
					if(!TextUtils.isEmpty( et_input.getText().toString())){	
				        
				        mconfirmDialog.setConent(et_input.getText().toString());
				        mconfirmDialog.show();
				        mconfirmDialog.setOnTrueClickListener(new View.OnClickListener() {						
							@Override									
							public void onClick(View v) {
							// The field is read again at confirm time, so its current text is what
							// gets sent.
							LoadExchange(et_input.getText().toString());
							mconfirmDialog.dismiss();
							}
				          });		
						}		
					}
		});

	}

	@Override
	protected void initDatas() {

	}
	/**
	 * A new loading dialog is made for each request and passed to the callback.
	 */
	private void LoadExchange(String point) {
		final LoadingDialog mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadExchange(point,							
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String content) {						
						super.onSuccess(content);								
						try {
							  System.out.println("---------"+content);								   							   
								JSONObject jsonObject = new JSONObject(content);	
								jsonObject.getInt("code");  
								// Shows msg whenever it is non-empty, whatever the code. If code
								// or msg is missing, the JSONException skips the toast.
								if(!TextUtils.isEmpty(jsonObject.getString("msg")))	
								Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();		
								
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
