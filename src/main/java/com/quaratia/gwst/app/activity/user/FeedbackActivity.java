/*
 * Sends free-text feedback to the server. Empty input is rejected with a toast before the loading
 * dialog appears. Otherwise the dialog is handed to the request callback, the screen closes on the
 * success code, and the server's msg is toasted in either case.
 */
package com.quaratia.gwst.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class FeedbackActivity extends BaseActivity {
	
	private EditText contentEt;
	
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initNav("意见反馈");
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(mContext);
		contentEt = (EditText) findViewById(R.id.EditText_content);
		findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				String content = contentEt.getText().toString();
				// Checked before the dialog is shown, so a rejected submit never opens it.
				if (TextUtil.isEmpty(content)) {
					Toast.makeText(mContext, "意见为空", Toast.LENGTH_SHORT).show();
					return ;
				}
				mLoadingDialog.show();
				addFeedback(content);
			}
		});
	}

	@Override
	protected void initDatas() {
	}
	
	private void addFeedback(String text){
		AsyncHttpClientUtil.getInstance(mContext).feedback(text, new DefaultAsyncCallback(mContext,mLoadingDialog) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObj = new JSONObject(content);
					if (jsonObj.getInt("code") == AppCode.CODE_SUCCESS) {
						finish();
					}
					Toast.makeText(mContext, jsonObj.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					// A malformed response is only logged; the user sees no message.
					e.printStackTrace();
				}
			}
		});
	}
}
