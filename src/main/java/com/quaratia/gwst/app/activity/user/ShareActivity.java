/*
 * Invite-friends screen: it loads share data from the server, fills an editable box with its
 * content, and on submit hands the edited text, link and logo to the OnekeyShare dialog. The view
 * is wired only after the data arrives, because initView and onShare both read mData, which stays
 * null until loadData succeeds. For that reason onCreate calls initDatas but not initView.
 */
package com.quaratia.gwst.app.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.ShareBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity {

	private LoadingDialog mLoadingDialog;

	/**
	 * Null until loadData succeeds; submit overwrites its content with the edited text.
	 */
	private ShareBean mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_share);
		initNav("邀请好友");
		initDatas();
	}

	@Override
	protected void initDatas() {
		mLoadingDialog = new LoadingDialog(mContext);
		loadData();
	}

	@Override
	protected void initView() {
		final EditText EditText_con = (EditText) findViewById(R.id.EditText_con);
		EditText_con.setText(mData.getContent());
		findViewById(R.id.submitBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The trimmed text replaces the content before the empty check, so input
						// made only of spaces becomes empty.
						String con = EditText_con.getText().toString().trim();
						mData.setContent(con);
						if (TextUtil.isEmpty(mData.getContent())) {
							Toast.makeText(mContext, "请输入要分享的内容", Toast.LENGTH_SHORT).show();
							return;
						}
						onShare();
					}
				});
	}

	private void loadData() {
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).LoadShareFriend(
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							JSONObject j = new JSONObject(result);
							if (j.getInt("code") == AppCode.CODE_SUCCESS) {
								String jdata = j.getString("data");
								mData = new Gson().fromJson(jdata,
										ShareBean.class);
								// initView is called only here, once mData is set; on an error
								// code or a JSONException the screen stays unwired.
								initView();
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

	private void onShare() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// The app name serves as both the share title and the site name.
		oks.setTitle(getResources().getString(R.string.app_name));
		// 标题的超链接
		oks.setTitleUrl(mData.getLink());
		// The link from mData is used as the title URL, the share URL and the site URL.
		oks.setText(mData.getContent());
		oks.setUrl(mData.getLink());
		oks.setSite(getString(R.string.app_name));
		oks.setImageUrl(mData.getLogo());
		oks.setSiteUrl(mData.getLink());
		oks.show(this);
	}
}
