/*
 * Shows a web page in a WebView with a progress bar and carries the click, network and update
 * logic of a user account screen. onClick sends each row to an activity or to a loader method, and
 * every row past the first three needs a non-empty MyApp.u. The loaders call AsyncHttpClientUtil
 * with a DefaultAsyncCallback and read a JSON envelope of code, msg and data. On success they
 * parse data with Gson and then start an activity or fill views; otherwise they toast msg. The
 * update path runs checkVersion, doRes, popUpdateAppWindow, downloadApk, hasSameSignature and
 * installApk, and download failures reach the main thread through handler. initView creates
 * mLoadingDialog, so it must run before loadUserMe, loadShop or checkVersion.
 */
package com.quaratia.gwst.app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.user.AboutUsActivity;
import com.quaratia.gwst.app.activity.user.MyAddressActivity;
import com.quaratia.gwst.app.bean.BuyOrderListBean;
import com.quaratia.gwst.app.bean.MyCodeBean;
import com.quaratia.gwst.app.bean.SellerInfoBean;
import com.quaratia.gwst.app.bean.ShopBean;
import com.quaratia.gwst.app.bean.UserBean;
import com.quaratia.gwst.app.bean.UserMeBean;
import com.quaratia.gwst.app.bean.VersionBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.manager.DownLoadManager;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.order.AboutUsOrderActivity;
import com.quaratia.gwst.app.order.ExchangeActivity;
import com.quaratia.gwst.app.order.ExchangeListActivity;
import com.quaratia.gwst.app.order.RechargeActivity;
import com.quaratia.gwst.app.order.UnderLineActivity;
import com.quaratia.gwst.app.util.SharedPreferencesUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.KeyValueRow;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;
import com.quaratia.gwst.app.widget.dialog.UpdateDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the account rows and is also exposed to page scripts under the
 * name "android".
 */
public class SaiShiFragment extends BaseFragment implements View.OnClickListener {
	
	public static final String URL_ID = "";
	private TextView amount_Txt;
	private LinearLayout ll_jd;
	/**
	 * UserInfo fills the member rows with counts, and shows Row_store and Row_seller only when the
	 * matching seller flag is "1".
	 */
	private KeyValueRow Row_member,Row_one_member,Row_two_member,Row_three_member,Row_zuyong,Row_seller,Row_store;
	private TextView loginName,recommendStr,balance_Text,tv_jd,tv_zsq,tv_other,tv_other1;
	private DisplayImageOptions options;
	private ImageView headImg;
	private View view_store,view_seller,view_item,member_conv;
	private List<BuyOrderListBean> mData;
	/**
	 * loadOrderData sends pageNum as the page argument to zuyongGroup.
	 */
	private int state,pageNum,payType;
	/**
	 * Starts as "0" and is set to "1" by UserInfo when isSellerSp is "1"; nothing here sets it
	 * back. loadShop forwards it to the store screen.
	 */
	public String SPECIA_FLG="0";
	private LoadingDialog mLoadingDialog;
	private UpdateDialog mUpdateDialog;
	private ProgressBar progressBar;
	private WebView webView;
	public String myurl="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// With a null parent, the root's layout params are not resolved against the container.
		View view = inflater.inflate(R.layout.layout_fragment_saishi, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		webView = (WebView) findViewById(R.id.webview);
		String webUrl="http://app.vendor.example/";
		webView.loadUrl(webUrl);
		// Page scripts can reach this fragment as "android"; on current platforms only methods
		// marked @JavascriptInterface, here getClient, are callable.
		webView.addJavascriptInterface(this, "android");
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE fetches the page from the network rather than the HTTP cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// This is the only place the loading dialog is created, so any request that shows it
		// depends on initView having run.
		mLoadingDialog = new LoadingDialog(mContext);
	}

	@Override
	protected void initDatas() {
	
		// A non-null MyApp.uid is read as logged in. The cached user's name and logo show at once,
		// then loadUserMe refreshes them from the server.
		if (MyApp.uid != null) {
			UserBean user = SharedPreferencesUtil.getUser(mContext);
			loginName.setText(user.getUserName());
			ImageLoader.getInstance().displayImage(user.getLogo(), headImg, options);

			loadUserMe();

		} else {
			// The logged-out state gets the "tap to log in" text and the default head icon.
			loginName.setText("点击登录");
			headImg.setImageResource(R.drawable.head_icon);

		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs initView again when the stored WebView is not the view now found by id, for example
		// after onDestroy has nulled the field. This reloads the page and makes a new loading
		// dialog.
		if (webView != findViewById(R.id.webview)) {
			initView();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Video, about-us and update are handled before the login check below, so they respond
		// while logged out. Video gets its own check inside LoadGetVideo.
		if (v.getId() == R.id.Row_video) {
			LoadGetVideo("我的视频");
			return;
		}else if (v.getId() == R.id.Row_aboutus) {
			startActivity(new Intent(mContext,
					AboutUsOrderActivity.class));
			return;
		}else if (v.getId() == R.id.Row_update) {
			// If reading the version name throws, "0.0" is sent, so the update check still runs.
			String version = "0.0";
			try {
				version = MyApp.instance.getVersionName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			checkVersion(version);
			return;
		}
		// Every row below needs a non-empty MyApp.u; otherwise the login screen opens.
		if (TextUtil.isEmpty(MyApp.u)) {
			startActivity(AppIntent.getLoginActivity(mContext));
			return;
		}
		
		if (v.getId() == R.id.Row_member) {
			// Row_member and Row_one_member both open level 1 and differ only in title.
			LoadMember(1,"我的会员");
			
		} else if (v.getId() == R.id.Row_zuyong) {
			LoadZuyong("我的租用");
			
		} else if (v.getId() == R.id.headImg || v.getId() == R.id.loginName || v.getId() == R.id.Row_information) {
			startActivity(AppIntent.getAccountActivity(mContext));
		} else if (v.getId() == R.id.Row_feedback) {
			startActivity(AppIntent.getFeedbackActivity(mContext));
		} else if (v.getId() == R.id.Row_recharge) {
			startActivity(new Intent(mContext,
					RechargeActivity.class));
		} else if (v.getId() == R.id.Row_address) {
			startActivity(new Intent(mContext,
					MyAddressActivity.class));
		} else if (v.getId() == R.id.Row_share) {
			startActivity(AppIntent.getShareActivity(mContext));
		} else if (v.getId() == R.id.Row_code) {
			loadUserQRCode();
		} else if (v.getId() == R.id.Row_jfdh) {
			startActivity(new Intent(mContext,
					ExchangeActivity.class));
		} else if (v.getId() == R.id.Row_yetx) {
			startActivity(new Intent(mContext,
					ExchangeListActivity.class));
		} else if (v.getId() == R.id.Row_earnings) {
			startActivity(AppIntent.getEarningActivity(mContext));
		} else if (v.getId() == R.id.Row_deposit) {
			startActivity(AppIntent.getCommissionWithdrawActivity(mContext));
		} else if (v.getId() == R.id.Row_one_member) {
			LoadMember(1,"一级普通会员");
			
		} else if (v.getId() == R.id.Row_two_member) {
			LoadMember(2,"二级普通会员");
			
		} else if (v.getId() == R.id.Row_three_member) {
			LoadMember(3,"三级普通会员");

		}else if (v.getId() == R.id.Row_store) {
			loadShop();
		}else if (v.getId() == R.id.Row_seller) {
			loadSeller();
		}else if (v.getId() == R.id.Row_collect) {
			startActivity(AppIntent.getCollectActivity(mContext));
		}else if (v.getId() == R.id.Row_myPoints) {
			startActivity(new Intent(mContext,
					UnderLineActivity.class).putExtra("TYPE", "2"));
		}else if (v.getId() == R.id.Row_jifen) {
			
			loadJifen();
		}else if (v.getId() == R.id.Row_zhima) {
			
			loadZhima();
		}else if (v.getId() == R.id.Row_myExchange) {
			
			startActivity(AppIntent.getMyExchangeActivity(mContext));
		}
	}
	
	/**
	 * Passes the title and the member level (1, 2 or 3) to the member list as KEY_TITLE and
	 * KEY_TYPE.
	 */
	private void LoadMember(int type,String title) {
		Intent intent = AppIntent.getMyMemberActivity(mContext);
		intent.putExtra("KEY_TITLE", title);
		intent.putExtra("KEY_TYPE", type);
		startActivity(intent);
	}
	private void LoadZuyong(String title) {

		if (TextUtil.isEmpty(MyApp.u)) {
			startActivity(AppIntent.getLoginActivity(mContext));
			return;
		}
		Intent intent = AppIntent.getMyZuyongActivity(mContext);
		intent.putExtra("KEY_TITLE", title);
		startActivity(intent);
	}
	/**
	 * The video row reaches this method before onClick's own login check, so this check is what
	 * sends a logged-out user to the login screen.
	 */
	private void LoadGetVideo(String title) {
		
		if (TextUtil.isEmpty(MyApp.u)) {
			startActivity(AppIntent.getLoginActivity(mContext));
			return;
		}
		Intent intent = AppIntent.getVideoActivity(mContext);
		intent.putExtra("KEY_TITLE", title);
		startActivity(intent);
	}
	
	
	/**
	 * This public method repeats the login check, so callers other than onClick are also gated.
	 */
	public void loadJifen() {

		if (TextUtil.isEmpty(MyApp.u)) {
			startActivity(AppIntent.getLoginActivity(mContext));
			return;
		}
		
		startActivity(AppIntent.getAccountBalanceActivity(mContext));

	}
	
	public void loadZhima() {
		
		if (TextUtil.isEmpty(MyApp.u)) {
			startActivity(AppIntent.getLoginActivity(mContext));
			return;
		}
		
		startActivity(AppIntent.getZhimaActivity(mContext));
		
	}
	
	/**
	 * When a handler for the alipays scheme exists, the given url is URL-encoded into a query
	 * parameter and opened. Otherwise a dialog offers the download page.
	 */
	private void doVerify(String url) {
		if (hasApplication()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The one-argument URLEncoder.encode uses the platform default charset.
			intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067" + "&url=" + URLEncoder.encode(url)));
			startActivity(intent);
		} else {
			new AlertDialog.Builder(getContext())
					.setMessage("是否下载并安装支付宝完成认证?")
					.setPositiveButton("好的", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent("android.intent.action.VIEW");
							intent.setData(Uri.parse("https://m.alipay.com"));
							startActivity(intent);
						}
					}).setNegativeButton("算了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}
	
	private boolean hasApplication() {
		PackageManager manager = getContext().getPackageManager();
		Intent action = new Intent(Intent.ACTION_VIEW);
		action.setData(Uri.parse("alipays://"));
		List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * On a success code, data becomes a MyCodeBean passed as KEY_DATA to the code screen. Any
	 * other code toasts msg, and malformed JSON is only printed.
	 */
	private void loadUserQRCode() {
		AsyncHttpClientUtil.getInstance(mContext).UserQRCode(new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);
				try {
					JSONObject root = new JSONObject(res);
					if (root.getInt("code") == AppCode.CODE_SUCCESS) {
						String dataStr = root.getString("data");
						MyCodeBean bean = new Gson().fromJson(dataStr, MyCodeBean.class);
						Intent intent = AppIntent.getMyCodeActivity(mContext);
						intent.putExtra("KEY_DATA", bean);
						startActivity(intent);
					} else {
						Toast.makeText(mContext,root.getString("msg"),Toast.LENGTH_SHORT).show();	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
public void loadUserMe() {
		
		mLoadingDialog.show();		
		// The loading dialog shown just above is passed to the callback together with the context.
		AsyncHttpClientUtil.getInstance(mContext).UserMe(new DefaultAsyncCallback(mContext,mLoadingDialog) {
			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);
				UserMeBean bean = null;
				try {
					System.out.println("------"+res);
					JSONObject root = new JSONObject(res);
					if (root.getInt("code") == AppCode.CODE_SUCCESS) {
						// The profile sits under data.obj, not directly under data.
						String dataStr = root.getJSONObject("data").getString("obj");
						bean = new Gson().fromJson(dataStr, UserMeBean.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// The finally block runs even when the code is not a success or parsing
					// throws. In those cases bean is still null and the header is reset to the
					// logged-out look.
					UserInfo(bean);
				}
				
			}
			
			@Override
			public void onFail(int code, String msg) {
				super.onFail(code, msg);
				System.out.println("-------------------code---"+msg);
			}

		});
	}
	
	/**
	 * A null bean restores the logged-out defaults; a non-null bean fills the header, balances,
	 * member counts and seller sections.
	 */
	private void UserInfo(UserMeBean bean) {
		if (bean == null) {
			headImg.setImageResource(R.drawable.head_icon);
			loginName.setText("点击登录");
			recommendStr.setVisibility(View.GONE);
			balance_Text.setText("¥0");
			amount_Txt.setText("¥0");
			Row_member.setNumVisible(false);
			Row_one_member.setNumVisible(false);
			Row_two_member.setNumVisible(false);
			Row_three_member.setNumVisible(false);
			tv_other.setVisibility(View.GONE);
			tv_other1.setVisibility(View.GONE);
		} else {
			
			ImageLoader.getInstance().displayImage(bean.getLogo(), headImg, options);
			loginName.setText(bean.getUserName());
			recommendStr.setText(bean.getRecommendStr());
			// recommendStr is shown only when it is non-null and non-empty.
			recommendStr.setVisibility(bean.getRecommendStr() != null && bean.getRecommendStr().length() > 0 ? View.VISIBLE : View.GONE);
			amount_Txt.setText(bean.getAmount());
			Row_member.setNumVisible(true);
			Row_one_member.setNumVisible(true);
			Row_two_member.setNumVisible(true);
			Row_three_member.setNumVisible(true);
			Row_member.setNum(bean.getFirstMemberNum());
			// Row_member and Row_one_member both show the first-level count.
			Row_one_member.setNum(bean.getFirstMemberNum());
			Row_two_member.setNum(bean.getSecondMemberNum());
			Row_three_member.setNum(bean.getThirdMemberNum());
			tv_zsq.setText(bean.getUserRights()+"");
			tv_jd.setText(bean.getSellerRights()+"");
			balance_Text.setText(bean.getTotalPoints());
			// Saves the two scales and the total points to shared preferences, so they outlast
			// this screen.
			SharedPreferencesUtil.write(mContext, "tidianScale", bean.getTidianScale());
			SharedPreferencesUtil.write(mContext, "pointsScale", bean.getPointsScale());
			SharedPreferencesUtil.write(mContext, "totalPoints", bean.getTotalPoints());
			// These seller views are made visible here, and this method never hides them again.
			if ("1".equals(bean.getIsSeller())) {
				Row_store.setVisibility(View.VISIBLE);
				view_store.setVisibility(View.VISIBLE);
				ll_jd.setVisibility(View.VISIBLE);
				view_item.setVisibility(View.VISIBLE);
			}
			if ("1".equals(bean.getIsSellerSp())) {
				 SPECIA_FLG="1";
				 Row_seller.setVisibility(View.VISIBLE);
				 view_seller.setVisibility(View.VISIBLE);
			}
			tv_other.setVisibility(View.VISIBLE);
			tv_other1.setVisibility(View.VISIBLE);
			// tv_other holds the seller balance for sellers and an empty string otherwise;
			// tv_other1 holds the member balance.
			tv_other.setText("1".equals(bean.getIsSeller())?("商家结余：" + bean.getSellerSale()):"");
			tv_other1.setText("会员结余：" + bean.getUserSale());

		}
	}
	
	
	/**
	 * No loading dialog is used here. When data has a "phone" key it is parsed as a SellerInfoBean
	 * and passed as BEAN; otherwise the authentication screen opens with no extras.
	 */
	public void loadSeller() {
		AsyncHttpClientUtil.getInstance(mContext).loadSettled( new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String res) {
						super.onSuccess(res);
						try {
							JSONObject root = new JSONObject(res);
							if (root.getInt("code") == AppCode.CODE_SUCCESS) {
								Intent intent = AppIntent.getAuthenActivity(mContext);
								if (root.getJSONObject("data").has("phone")) {
									String dataStr = root.getString("data");
									SellerInfoBean bean = new Gson().fromJson(dataStr, SellerInfoBean.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("BEAN", bean);
									intent.putExtras(bundle);
									System.out.println("---------------bean");
								}
								startActivity(intent);
							} else {
								Toast.makeText(mContext,root.getString("msg"),Toast.LENGTH_SHORT).show();	
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
	
	
	/**
	 * Sends the current SPECIA_FLG, so it is "0" unless an earlier loadUserMe marked the user with
	 * isSellerSp "1".
	 */
	public void loadShop() {
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).loadShop( new DefaultAsyncCallback(mContext,mLoadingDialog) {
					@Override
					public void onSuccess(String res) {
						super.onSuccess(res);
						try {
							JSONObject root = new JSONObject(res);
							if (root.getInt("code") == AppCode.CODE_SUCCESS) {
								String dataStr = root.getJSONObject("data").getString("obj");
								ShopBean bean = new Gson().fromJson(dataStr, ShopBean.class);
								Intent intent = AppIntent.getStoreMainActivity(mContext);
								intent.putExtra("KEY_DATA", bean);
								intent.putExtra("SPECIA_FLG", SPECIA_FLG);
								startActivity(intent);
							} else {
								Toast.makeText(mContext,root.getString("msg"),Toast.LENGTH_SHORT).show();	
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFail(int code, String msg) {
						super.onFail(code, msg);
						System.out.println("------==========-code---"+msg);
					}
				});
	}
	

	private void checkVersion(final String version) {
		mLoadingDialog.show();
		// The installed version string goes to the server, and doRes handles the reply.
		AsyncHttpClientUtil.getInstance(mContext).checkVersion(version,new DefaultAsyncCallback(mContext,mLoadingDialog) {
					@Override
					public void onSuccess(String res) {
						super.onSuccess(res);
						doRes(res, version);
					}
					@Override
					public void onFail(int code, String msg) {
						super.onFail(code, msg);
						System.out.println("-------------------onFail---"+msg);
					}
				});
	}

	/**
	 * On a success code, data becomes a VersionBean that also carries the envelope's msg, and the
	 * dialog opens only when the link is non-null. On any other code a non-empty msg is toasted.
	 */
	private void doRes(String res, String version) {
		try {
			JSONObject root = new JSONObject(res);
			if(root.getInt("code")==AppCode.CODE_SUCCESS){
				String dataStr = root.getString("data");
				VersionBean bean = new Gson().fromJson(dataStr,VersionBean.class);
				bean.setMsg(root.getString("msg"));
				if(bean.getLink()!=null){
					popUpdateAppWindow(bean);
				}
			}else{
				if (!TextUtils.isEmpty(root.getString("msg"))) {
					Toast.makeText(mContext, root.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The confirm button dismisses the dialog and downloads bean's link. A flag equal to 1 passes
	 * true to isConstraint.
	 */
	private void popUpdateAppWindow(final VersionBean bean) {
		mUpdateDialog.setBtnClick(null, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mUpdateDialog.dismiss();
				downloadApk(bean.getLink());
			}

		});
		mUpdateDialog.setMessageTxt(bean.getContent());
		mUpdateDialog.isConstraint(bean.getFlag() == 1);
		mUpdateDialog.show();
	}
	
	/**
	 * The download runs on a new thread, because network I/O on the main thread throws
	 * NetworkOnMainThreadException. The progress dialog goes to getFileFromServer.
	 */
	private void downloadApk(final String lnk) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(lnk,pd);
					// Waits three seconds after the download before checking the signature.
					sleep(3000);
					if (!hasSameSignature(file)) {
						// Throwing here sends a signature mismatch into the same catch as a failed
						// download, so both end in the failure toast.
						throw new SecurityException("package signature mismatch");
					}
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					// A Toast needs the main thread, so failure is posted to handler with what
					// equal to -1 instead of being shown here.
					Message msg =new Message();
			        msg.what = -1;
			        handler.sendMessage(msg);
					pd.dismiss();
					e.printStackTrace();
				}
			}}.start();
	}
	
	/**
	 * Returns true only when the archive's package name equals this app's and its signature array
	 * equals the installed one element by element, in the same order. An unreadable archive, an
	 * empty archive signature list, missing installed signatures or a NameNotFoundException all
	 * return false. For example, same package name with one differing signature gives false.
	 */
	private boolean hasSameSignature(File file) {
		try {
			PackageManager pm = mContext.getPackageManager();
			String packageName = mContext.getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return packageName.equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Built with the no-argument constructor, it binds to the looper of the thread creating the
	 * fragment. It reacts only to what equal to -1 and ignores other values.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what == -1){
				Toast.makeText(mContext, "抱歉，下载新版本失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	// 安装apk
	protected void installApk(File file) {
		// Builds a VIEW intent with a file URI and the APK MIME type, which hands the file to the
		// package installer.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		startActivity(intent);
		}
	/**
	 * Opens AboutUsActivity only when data has a "link" key. Other codes and responses without a
	 * link do nothing.
	 */
	private void loadAboutUs() {
		AsyncHttpClientUtil.getInstance(mContext).loadAboutUs(new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String res) {
				super.onSuccess(res);
				try {
					JSONObject root = new JSONObject(res);
					if (root.getInt("code") == AppCode.CODE_SUCCESS) {
						JSONObject dataObj = root.getJSONObject("data");
						if(dataObj.has("link")){
							String link = dataObj.getString("link");
							startActivity(new Intent(mContext, AboutUsActivity.class).putExtra("TITLE", "关于我们").putExtra("LINK", link));
						}
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	private void LoadVideo(String url,String title) {
		// Sends url and title to insertVideo, and doLoginRes handles the reply.
		AsyncHttpClientUtil.getInstance(mContext).insertVideo(url,title, new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String res) {
						super.onSuccess(res);
						doLoginRes(res);
					}
				});
	}
	private void loadOrderData() {
		// Asks zuyongGroup for page pageNum, and doResOrder handles the reply. The overrides below
		// only call super.
		AsyncHttpClientUtil.getInstance(mContext).zuyongGroup(pageNum,
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String res) {
						super.onSuccess(res);
						doResOrder(res);
					}
					@Override
					public void onFail(int code, String msg) {
						super.onFail(code, msg);
					}
					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
					}

				});
	}
	private void doResOrder(String res) {
		try {
			JSONObject root = new JSONObject(res);
			if (root.getInt("code") == AppCode.CODE_SUCCESS) {

				JSONObject dataObj = root.getJSONObject("data");
				String items = dataObj.getString("items");
				int pageSize = dataObj.getInt("pageSize");
				// TypeToken keeps the generic List<BuyOrderListBean> type, so Gson builds bean
				// elements rather than maps.
				Type type = new TypeToken<List<BuyOrderListBean>>(){}.getType();
				List<BuyOrderListBean> data = new Gson().fromJson(items,type);
				String title="",titles="";
				for (int i = 0; i < data.size(); i++) {
					title=data.get(i).getTitle();
					if(titles.indexOf(title)<0){
						titles=title+"&";
					}
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	private void doLoginRes(String res) {
		try {
			System.out.println("----------"+res);
			JSONObject root = new JSONObject(res);
			if (root.getInt("code") == AppCode.CODE_SUCCESS) {
				// Like loadUserMe, the user object is read from data.obj.
				String dataStr = root.getJSONObject("data").getString("obj");
				UserBean bean = new Gson().fromJson(dataStr, UserBean.class);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private WebViewClient webViewClient = new WebViewClient(){
		//覆盖网页跳转
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webview","拦截url:"+url);
			// Returning true cancels navigation to this one exact address; any other string, even
			// with a path or another scheme, takes the default handling.
			if(url.equals("http://www.vendor.example/")){
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		//页面加载完毕
		@Override
		public void onPageFinished(WebView view, String url) {
			// The progress bar is hidden when a page finishes and shown again in onPageStarted.
			progressBar.setVisibility(View.GONE);
		}
		//页面开始加载
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}
	};
	private WebChromeClient webChromeClient = new WebChromeClient(){
		//处理js警告框
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// The page's alert is shown as a non-cancelable native dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setMessage(message).setPositiveButton("确定",null);
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
			// Confirming at once lets the page script go on without waiting for the button, and
			// returning true marks the alert as handled.
			result.confirm();
			return true;
		}
		//获取网页标题
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.i("webview","网页标题:"+title);
		}
		//加载进度回调
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// newProgress runs from 0 to 100 and is passed straight to the bar.
			progressBar.setProgress(newProgress);
		}
	};
	//覆盖返回事件,按返回时,可以回退网页
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Not a Fragment callback, so the host activity must forward key events here. Back goes to
		// the previous page when one exists, and the method returns true on both paths.
		Log.i("webview","是否有上一个页面:"+webView.canGoBack());
		if(webView.canGoBack()&&keyCode==KeyEvent.KEYCODE_BACK){//点击返回按钮的时候判断有没有上一页
			webView.goBack(); // goBack()表示返回webView的上一页面
			return true;
		}
		return true;
	}
	//js调用客户端方法
	@JavascriptInterface
	public void getClient(String msg){
		// Page scripts call this as android.getClient(msg) on a WebView binder thread rather than
		// the main thread; it only logs the message.
		Log.i("webview","html调用客户端:"+msg);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying and nulling the WebView makes a later onResume see a mismatch and run
		// initView again.
		webView.destroy();
		webView = null;
	}

}
