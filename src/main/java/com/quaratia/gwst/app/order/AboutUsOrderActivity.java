/*
 * Shows a screen with three rows. Two rows fetch a link from the server and open it in
 * AboutUsActivity with a title. The third row checks for a newer app version. The version path
 * runs onClick, checkVersion, doRes, popUpdateAppWindow and then downloadApk, whose worker thread
 * fetches the file through DownLoadManager and hands it to installApk. The loading and update
 * dialogs are built once in initView and reused on every click, so initView must run before any
 * row is tapped.
 */
package com.quaratia.gwst.app.order;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.activity.user.AboutUsActivity;
import com.quaratia.gwst.app.bean.VersionBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.manager.DownLoadManager;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.widget.KeyValueRow;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;
import com.quaratia.gwst.app.widget.dialog.UpdateDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsOrderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Built in initView and shown by checkVersion, then passed to the version-check callback along
	 * with the request.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Reused for every update prompt; popUpdateAppWindow resets its message, confirm action and
	 * forced flag each time.
	 */
	private UpdateDialog mUpdateDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initNav("关于我们");
		initView();
	}

	@Override
	protected void initView() {
		mLoadingDialog=new LoadingDialog(mContext);		
		mUpdateDialog=new UpdateDialog(mContext);
		
		KeyValueRow Row_aboutus=(KeyValueRow)findViewById(R.id.Row_aboutus);
		Row_aboutus.setKey("关于示例应用");
		Row_aboutus.setImg(R.drawable.aboutus_icon);
		Row_aboutus.setOnClickListener(this);
		
		KeyValueRow Row_deal=(KeyValueRow)findViewById(R.id.Row_deal);
		Row_deal.setKey("用户协议");
		Row_deal.setImg(R.drawable.info_icon);
		Row_deal.setOnClickListener(this);
		
		KeyValueRow Row_version=(KeyValueRow)findViewById(R.id.Row_version);
		Row_version.setKey("版本更新");		
		Row_version.setImg(R.drawable.update_icon);
		Row_version.setOnClickListener(this);
		Row_version.setArrow(false);
		
	}

	@Override
	protected void initDatas() {

	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.Row_aboutus){
			loadAboutUs();
		}else
		if(v.getId()==R.id.Row_deal){
			loadDeal();
		}else
		if(v.getId()==R.id.Row_version){
			// Falls back to "0.0" when the version name cannot be read, so the check still runs
			// with that value.
			String version="0.0";
			try {
				version = MyApp.instance.getVersionName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			checkVersion(version);
		}
			
	}
	/**
	 * Opens the about page only when the reply has the success code and its data object holds a
	 * link; any other reply or a parse error leaves the screen unchanged.
	 */
	private void loadAboutUs() {
		AsyncHttpClientUtil.getInstance(mContext).loadAboutUs(
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject obj = new JSONObject(content);
							if (obj.getInt("code") == AppCode.CODE_SUCCESS) {
								JSONObject objData = obj.getJSONObject("data");
								if(objData.has("link")){
									String url=objData.getString("link");
									startActivity(new Intent(mContext,AboutUsActivity.class).putExtra("TITLE", "关于我们").putExtra("LINK", url));
									
									}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * The version is final so the callback can pass the same string on to doRes.
	 */
	private void checkVersion(final String version) {
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).checkVersion(version,
				new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						doRes(content, version);

					}

					@Override
					public void onFail(int statusCode, String strMsg) {
						super.onFail(statusCode, strMsg);
						System.out.println("-------------------onFail---"
								+ strMsg);
					}
				});
	}
	/**
	 * Shows a horizontal progress dialog and hands it to DownLoadManager with the link, then
	 * fetches and installs on a new thread so the UI thread is not held by the download.
	 */
	private void downloadApk(final String lnk) {
		final ProgressDialog pd;
		pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(lnk, pd);
					// Waits three seconds after the file is fetched before starting the installer.
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					// A failure is posted with what = -1 so the toast is raised from the handler
					// rather than from this worker thread.
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
					pd.dismiss();
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	/**
	 * Created with the activity, so handleMessage runs on the thread that built it; only what = -1
	 * has any effect.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == -1) {
				Toast.makeText(mContext, "抱歉，下载新版本失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 安装apk
	 * 
	 * @param file
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * Only the confirm button gets a listener, and null is passed for the other one. A flag of 1
	 * marks the update as forced through isConstraint.
	 */
	private void popUpdateAppWindow(final VersionBean versionBean) {
		mUpdateDialog.setBtnClick(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUpdateDialog.dismiss();
				downloadApk(versionBean.getLink());
			}
		});

		mUpdateDialog.setMessageTxt(versionBean.getContent());
		mUpdateDialog.isConstraint(versionBean.getFlag()==1);
		mUpdateDialog.show();
	}
	/**
	 * Parses data into a VersionBean with Gson and copies the top-level msg into it. It shows the
	 * prompt only when a link is present. For example, a success code with data that holds no link
	 * shows no dialog at all. A non-success code instead toasts msg when it is not empty.
	 */
	private void doRes(String str, String version) {
		try {
			JSONObject object = new JSONObject(str);
			if (object.getInt("code") == AppCode.CODE_SUCCESS) {
				String data = object.getString("data");
				Gson gson = new Gson();
				VersionBean aBean = gson.fromJson(data, VersionBean.class);
				aBean.setMsg(object.getString("msg"));
				if (aBean.getLink() != null) {
					popUpdateAppWindow(aBean);
				}
			} else {
				if (!TextUtils.isEmpty(object.getString("msg")))
					Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Same flow as loadAboutUs, but the page is titled as the user agreement.
	 */
	private void loadDeal() {
		AsyncHttpClientUtil.getInstance(mContext).loadDeal(
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject obj = new JSONObject(content);
							if (obj.getInt("code") == AppCode.CODE_SUCCESS) {
								JSONObject objData = obj.getJSONObject("data");
								if(objData.has("link")){
										String url=objData.getString("link");
										startActivity(new Intent(mContext,AboutUsActivity.class).putExtra("TITLE", "用户协议").putExtra("LINK", url));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		});
	}
}
