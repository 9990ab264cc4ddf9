/*
 * Shows one seller's detail page in a pull-to-refresh list, using the seller id taken from the
 * launching intent to fetch the seller record and a page of its comments. onCreate binds views
 * first and then calls firstLoad, which sets the refresh state and calls initDatas; that reads sid
 * and sends both requests, and pull-to-refresh sends them again. The parsed seller bean mData is
 * shared by the favorite toggle, the share button and the comment navigation, so those actions
 * depend on the seller request having succeeded. Adapter callbacks open the map, a product detail,
 * the evaluation list or a call-confirmation dialog.
 */
package com.quaratia.gwst.app.activity.integrate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.integrate.ISellerDetailAdapter;
import com.quaratia.gwst.app.bean.ISellerDetailBean;
import com.quaratia.gwst.app.bean.SellerCommBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class ISellerDetailActivity extends BaseActivity {


	private XListView xlistview;
	private ISellerDetailAdapter mAdapter;
	private ImageView favBtn;
	/**
	 * Seller id from the SID_KEY extra, or -1 when the extra is absent; it is sent with both
	 * requests and forwarded to the product and evaluation screens.
	 */
	private int sid;
	/**
	 * Refresh mode handed to onComplete and read by sendStartMessage; it is set only in firstLoad
	 * and never reset in this class.
	 */
	private int state;
	/**
	 * Null until doRes parses a successful seller response; the favorite and share clicks check it
	 * before use.
	 */
	private ISellerDetailBean mData;
	private LoadingDialog mLoadingdialog;
	/**
	 * Latest comment summary; it is handed to the adapter and forwarded to the evaluation screen.
	 */
	private SellerCommBean sBean;
	/**商家id*/
	public static final String SID_KEY = "SID_KEY";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_iproduct_detail);
		initNav("商家详情",true,false);
		initView();
		// Must follow initView, because firstLoad uses xlistview and the request callbacks write
		// into mAdapter and favBtn.
		firstLoad();
	}
	@Override
	protected void initView() {
		mLoadingdialog=new LoadingDialog(mContext);
		mAdapter=new ISellerDetailAdapter(mContext);
		xlistview=(XListView) findViewById(R.id.xlistview);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(new XListView.IXListViewListener(){

			@Override
			public void onRefresh() {
				// A refresh repeats both requests, but only loadData's callbacks call onComplete,
				// so the comment request never ends the refresh indicator.
				loadCommData();
				loadData();
			}

			@Override
			public void onLoadMore() {
				
			}});
		
		mAdapter.setOnIProductDetailListener(new ISellerDetailAdapter.onIProductDetailListener() {
			@Override
			public void onMap(final String lat, final String title) {
				Intent intent=AppIntent.getNGMap(mContext);
				intent.putExtra("LAT_KEY", lat);
				intent.putExtra("TITLE_KEY", title);
				startActivity(intent);
			}
			
			@Override
			public void onItem(int pid) {
				Intent intent=AppIntent.getIProductDetailActivity(mContext);
				// The product screen receives both ids: the seller's sid and the tapped item's
				// pid.
				intent.putExtra("SID_KEY", sid);
				intent.putExtra("PID_KEY", pid);
				startActivity(intent);
			}

			@Override
			public void onComm() {
				Intent intent=AppIntent.getEvaluateDetailActivity(mContext);
				intent.putExtra("KEY_DATA", sBean);
				intent.putExtra("SID_KEY", sid);
				// The star rating is sent as a String, not a number.
				intent.putExtra("KEY_EVALSTAR", String.valueOf(mData.getObj().getEvalStar()));
				startActivity(intent);
				
			}

			@Override
			public void onCall(String mobile) {
				submitCall(mobile);
			}
		});
		
		favBtn=(ImageView) findViewById(R.id.collectIcon);
		favBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A signed-out user goes to login; a signed-in user's tap does nothing until mData
				// has loaded.
				if(MyApp.uid==null){
					startActivity(AppIntent.getLoginActivity(mContext));
				}else if(mData!=null){
					// isColl 0 means not yet a favorite, so a tap adds it; any other value deletes
					// by the stored collectId.
					if(mData.getObj().getIsColl()==0){
						collect(sid);
					}else{
						deleteCollect(mData.getObj().getCollectId());
					}
				}
			}
		});
		findViewById(R.id.Nav_Share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mData==null)
					return;
				onShare();
			}
		});
	}
	@Override
	protected void initDatas() {
		sid=getIntent().getIntExtra(SID_KEY, -1);
		loadCommData();
		loadData();
	}
	/**
	 * Sets state before initDatas, so the first sendStartMessage already sees ON_FIRST_REFRESH.
	 */
	private void firstLoad() {
		state=AppConfig.ON_FIRST_REFRESH;
		xlistview.fisrtRefresh();
		initDatas();
	}
	//商家数据
	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).loadBuySellerView(sid, new DefaultAsyncCallback(mContext){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				doRes(content);
			}
			@Override
			public void onFail(int errorNo, String errorMsg) {
				super.onFail(errorNo, errorMsg);
				onComplete(xlistview, state);
			}
			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				// Blocks the calling thread for 1000 ms; because state stays ON_FIRST_REFRESH
				// after firstLoad, every loadData call, including pull-to-refresh, takes this
				// delay.
				if(state==AppConfig.ON_FIRST_REFRESH){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Expects a JSON envelope with an int code and a data string, deserializing data only when
	 * code equals CODE_SUCCESS; the finally block calls onComplete on success, on any other code
	 * and on a JSON error alike.
	 */
	private void doRes(String content) {
		try {
			JSONObject jsonObject=new JSONObject(content);
			int code=jsonObject.getInt("code");
			if(code==AppCode.CODE_SUCCESS){
				String data=jsonObject.getString("data");
				Gson gson=new Gson();
				mData=gson.fromJson(data, ISellerDetailBean.class);
				// A nonzero isColl shows the filled favorite icon; 0 shows the empty one.
				favBtn.setImageResource(mData.getObj().getIsColl()!=0?R.drawable.collect_icon:R.drawable.icon_fav_uncollect);
				mAdapter.setData(mData);
			}
		} catch (JSONException e) {
			Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
		} finally{
			onComplete(xlistview, state);
		}
	}
	
	private void loadCommData() {
		// A non-success code or a JSON error is silently ignored, leaving sBean and the adapter's
		// comment data as they were.
		AsyncHttpClientUtil.getInstance(mContext).loadBuySellserComm(sid, "1", 0, new DefaultAsyncCallback(mContext){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject=new JSONObject(content);
					int code=jsonObject.getInt("code");
					if(code==AppCode.CODE_SUCCESS){
						String data=jsonObject.getString("data");
						Gson gson=new Gson();
						sBean=gson.fromJson(data, SellerCommBean.class);
						mAdapter.setSellerComm(sBean);
					}
				} catch (JSONException e) {
				}
			}
		});
	}
	
	/**
	 * Shows the loading dialog and also hands it to the callback. On success it sets isColl to 1
	 * and stores data.obj.id as collectId, so the next tap can delete this favorite. The server's
	 * msg is shown for any code.
	 */
	private void collect(int id) {
		mLoadingdialog.show();
		AsyncHttpClientUtil.getInstance(mContext).addCollect(String.valueOf(1),id, new DefaultAsyncCallback(mContext,mLoadingdialog) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject=new JSONObject(content);
					int code=jsonObject.getInt("code");
					if(code==AppCode.CODE_SUCCESS){
						favBtn.setImageResource(R.drawable.collect_icon);
						mData.getObj().setIsColl(1);
						mData.getObj().setCollectId(jsonObject.getJSONObject("data").getJSONObject("obj").getString("id"));
					}
					Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {

				}
			}
		});
	}
	
	/**
	 * On success only isColl is reset to 0; collectId keeps its old value until a later collect
	 * call overwrites it.
	 */
	private void deleteCollect(String id){
		mLoadingdialog.show();
		AsyncHttpClientUtil.getInstance(mContext).delCollect(id,new DefaultAsyncCallback(mContext,mLoadingdialog){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject=new JSONObject(content);
					int code=jsonObject.getInt("code");
					if(code==AppCode.CODE_SUCCESS){
						favBtn.setImageResource(R.drawable.icon_fav_uncollect);
						mData.getObj().setIsColl(0);
					}
					Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {

				}
			}
		});
	}
	
	private void submitCall(final String tel) {
		// Only the positive button starts the AppIntent.toTel intent; the negative button just
		// closes the dialog.
		new AlertDialog.Builder(this).setMessage("是否拨打 "+tel+" ？").setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(AppIntent.toTel(tel));
			}
		}).setNegativeButton("取消", null).show();
	}
	
	/** 分享*/
	private void onShare() {
		// Shares the seller's name and remarks; the same seller link is used as the title URL, the
		// URL and the site URL.
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		// title标题
		oks.setTitle(mData.getObj().getSname());
		// titleUrl跳转链接
		oks.setTitleUrl(mData.getObj().getLink());
		// text是分享文本
		oks.setText(mData.getObj().getRemarks());
		oks.setUrl(mData.getObj().getLink());
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(mData.getObj().getLink());
		oks.show(this);
	}
}
