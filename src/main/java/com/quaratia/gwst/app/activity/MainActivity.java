/*
 * Hosts the app's five bottom tabs, each showing a fragment in contanierMain. Tab fragments are
 * created lazily from AppConfig.MAIN_TAB_FRAGMENTS and kept in mFragments; a switch hides the
 * previous fragment and adds or shows the next, so each keeps its state. onCreate also asks the
 * server for a newer version and can open an order-detail screen chosen by KEY_ACTION, while
 * onNewIntent treats KEY_ACTION as a tab index. An offered update is downloaded on a worker
 * thread, checked against the installed app's signatures, then handed to the package installer.
 */
package com.quaratia.gwst.app.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.integrate.OrderDetailActivity;
import com.quaratia.gwst.app.activity.store.OrderShopDetailActivity;
import com.quaratia.gwst.app.bean.VersionBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.fragment.HomeFragment;
import com.quaratia.gwst.app.fragment.UserFragment;
import com.quaratia.gwst.app.manager.ActivityManager;
import com.quaratia.gwst.app.manager.DownLoadManager;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.widget.dialog.UpdateDialog;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends FragmentActivity {
	/** 动作参数名称 */
	public static final String KEY_ACTION = "KEY_ACTION";
	/** 子页面动作参数名称 */
	public static final String KEY_CHILD_ACTION = "KEY_CHILD_ACTION";
	// Actions
	/** 详情 */
	public static final int ACTION_DETAIL = 1;
	/** 用户订单详情 */
	public static final int ACTION_ORDER_USER = 2;

	private int action;
	/**
	 * True when recreated from saved state; stops the detail-screen jump in initDatas from firing
	 * again.
	 */
	private boolean restored;
	private Fragment[] mFragments;
	/**
	 * Fragment now on screen; saved in onSaveInstanceState and recovered in onCreate.
	 */
	private Fragment mContent;
	/**
	 * Stays -1 until onNewIntent receives an intent carrying KEY_CHILD_ACTION.
	 */
	public int childAction = -1;
	private View[] btns;
	/**
	 * Index of the fragment to hide on the next switch, kept in step with preBtnIndex, the
	 * selected button.
	 */
	private int mPrevious;
	private int preBtnIndex;
	private UpdateDialog mUpdateDialog;
	/**
	 * Time of the last back press that showed the exit toast; 0 before any press.
	 */
	private long exitTime;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == -1) {
				Toast.makeText(MainActivity.this, "抱歉，下载新版本失败",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_main);
		ActivityManager.getInstance().addActivity(this);

		btns = new View[5];
		mFragments = new Fragment[5];

		// Set before initDatas, which reads it.
		restored = savedInstanceState != null;
		initView();
		initDatas();

		// On restore, the saved fragment is matched to a tab class; if it is an instance of the
		// class at index 3, slot 3 holds it and button 3 becomes selected.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
			for (int i = 0; mContent != null && i < mFragments.length; i++) {
				if (AppConfig.MAIN_TAB_FRAGMENTS[i].isInstance(mContent)) {
					mFragments[i] = mContent;
					btns[preBtnIndex].setSelected(false);
					btns[i].setSelected(true);
					mPrevious = preBtnIndex = i;
					break;
				}
			}
		}
		// On a first launch, or when no tab class matches, the home fragment fills slot 0 and
		// receives the launch extras.
		if (mContent == null) {
			mContent = mFragments[0] = new HomeFragment();
			mFragments[0].setArguments(getIntent().getExtras());
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.contanierMain, mContent).commit();
	}

	private void initView() {
		btns[0] = findViewById(R.id.Btn_tab_home);
		btns[1] = findViewById(R.id.Btn_tab_saishi);
		btns[2] = findViewById(R.id.Btn_tab_seller);
		btns[3] = findViewById(R.id.Btn_tab_order);
		btns[4] = findViewById(R.id.Btn_tab_user);

		// preBtnIndex is still 0 here, so the first tab starts selected.
		btns[preBtnIndex].setSelected(true);

		for (int i = 0; i < btns.length; i++) {
			final int index = i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					changeFragment(index);
				}
			});
		}
	}

	private void initDatas() {
		mUpdateDialog = new UpdateDialog(this);

		// Sent as the version when reading the version name throws.
		String version = "0.0";
		try {
			version = MyApp.instance.getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkVersion(version);

		action = getIntent().getIntExtra(KEY_ACTION, 0);
		// The launch intent is reused with its class changed, so the detail screen gets the same
		// extras.
		if (!restored && action == ACTION_DETAIL) {// 订单详情
			Intent i = getIntent();
			i.setClass(this, OrderShopDetailActivity.class);
			startActivity(i);
		} else if (!restored && action == ACTION_ORDER_USER) {// 用户订单详情
			Intent i = getIntent();
			i.setClass(this, OrderDetailActivity.class);
			startActivity(i);
		}
	}

	/**
	 * A tap on the current tab does nothing. The fragment is built by reflection from its class;
	 * if that fails, the error is printed and the button selection still moves.
	 */
	public void changeFragment(int i) {
		if (i != preBtnIndex) {
			btns[preBtnIndex].setSelected(false);
			btns[i].setSelected(true);
			try {
				if (mFragments[i] == null) {
					mFragments[i] = AppConfig.MAIN_TAB_FRAGMENTS[i]
							.newInstance();
				}
				switchContent(mFragments[mPrevious], mFragments[i]);
				mPrevious = i;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			preBtnIndex = i;
		}
	}

	public void switchContent(Fragment from, Fragment to) {
		// Adds the fragment the first time and only shows it afterwards; a UserFragment reloads
		// its user data whenever it is shown again, but not on its first add.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.contanierMain, to).commit();
			} else {
				if (mContent instanceof UserFragment) {
					((UserFragment) mContent).loadUserMe();
				}

				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	/**
	 * Sends the current version name; doRes handles the reply.
	 */
	private void checkVersion(final String version) {
		AsyncHttpClientUtil.getInstance(this).checkVersion(version,
				new DefaultAsyncCallback(this) {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						System.out.println("==============" + content);
						doRes(content, version);
					}
				});
	}

	/**
	 * The update dialog appears only for a CODE_SUCCESS reply whose data has a link; the top-level
	 * msg is copied onto the bean.
	 */
	private void doRes(String content, String version) {
		try {
			JSONObject json = new JSONObject(content);
			int code = json.getInt("code");
			if (code == AppCode.CODE_SUCCESS) {
				String inData = json.getString("data");
				VersionBean versionBean = new Gson().fromJson(inData,
						VersionBean.class);
				versionBean.setMsg(json.getString("msg"));
				if (versionBean.getLink() != null) {
					popUpdateAppWindow(versionBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void popUpdateAppWindow(final VersionBean versionBean) {
		mUpdateDialog.setBtnClick(null, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mUpdateDialog.dismiss();
				downloadApk(versionBean.getLink());
			}
		});
		// 显示更新信息
		mUpdateDialog.setMessageTxt(versionBean.getContent());
		// A flag of 1 passes true to isConstraint; any other value passes false.
		mUpdateDialog.isConstraint(versionBean.getFlag() == 1);
		mUpdateDialog.show();
	}

	private void downloadApk(final String link) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(link, pd);
					// A missing file, an archive without signatures, or signatures unlike the
					// installed package's all raise an error and take the failure path.
					if (!hasAppSignature(file)) {
						throw new IllegalStateException("apk signature mismatch");
					}
					// Waits three seconds before opening the installer.
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					// Any exception, including a signature mismatch, sends what -1 so the handler
					// shows the failure toast.
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
					pd.dismiss(); // 结束掉进度条对话框
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Arrays.equals requires the same number of signatures in the same order, each one equal.
	 */
	private boolean hasAppSignature(File file) throws PackageManager.NameNotFoundException {
		if (file == null) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		PackageInfo own = pm.getPackageInfo(getPackageName(),
				PackageManager.GET_SIGNATURES);
		return own.signatures != null
				&& Arrays.equals(archive.signatures, own.signatures);
	}

	// 安装apk
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// NEW_TASK starts the installer in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Presses at 0 ms and 1500 ms exit, because the second comes within 2000 ms; presses
			// at 0 ms and 2500 ms only show the toast again. System.exit then ends the whole
			// process.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, R.string.app_exit, Toast.LENGTH_SHORT)
						.show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so checkToggleMenu reads the new extras.
		setIntent(intent);
		childAction = getIntent().getIntExtra(KEY_CHILD_ACTION, -1);
		checkToggleMenu();
	}

	/** 检查切换页面 */
	private void checkToggleMenu() {
		// KEY_ACTION is used directly as a tab index; 0 means no switch, so this path never
		// selects tab 0, and the value must be below 5 to fit the arrays. Unlike changeFragment, a
		// switch to the current tab is not skipped.
		int action = getIntent().getIntExtra(KEY_ACTION, 0);
		if (action != 0) {
			btns[preBtnIndex].setSelected(false);
			btns[action].setSelected(true);
			try {
				if (mFragments[action] == null) {
					mFragments[action] = AppConfig.MAIN_TAB_FRAGMENTS[action]
							.newInstance();
				}
				switchContent(mFragments[mPrevious], mFragments[action]);
				mPrevious = action;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			preBtnIndex = action;
		}
	}
}
