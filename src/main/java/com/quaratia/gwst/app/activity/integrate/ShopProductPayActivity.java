/*
 * Confirms an order for shopping-cart items passed as a string under KEY_PITEMS: it loads the cart
 * summary, shows the items, total, points and address, and submits the order. initView is called
 * from LoadData's success callback rather than from onCreate, because it reads the loaded mData.
 * The points toggle and loadIfData set the order type and the points used, and submitOrder either
 * completes an all-points order at once or starts an AliPay, WeChat or UnionPay payment. Payment
 * results come back through mHandler for AliPay or through onResume for WeChat. Both routes reach
 * loadPayCallBack, which reports the status with the order key and then opens the exchange list.
 */
package com.quaratia.gwst.app.activity.integrate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.AddrBean;
import com.quaratia.gwst.app.bean.IntegratePayBean;
import com.quaratia.gwst.app.bean.ScoreSubmitCartBean;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.database.DBManager;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.payutil.AliPayUtil;
import com.quaratia.gwst.app.payutil.PayResult;
import com.quaratia.gwst.app.payutil.UPPayUtil;
import com.quaratia.gwst.app.payutil.WXPayUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;
import com.quaratia.gwst.app.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车提交订单
 * */
public class ShopProductPayActivity extends BaseActivity {

	/** 待支付商品集合*/
	public static final String KEY_PITEMS = "KEY_PITEMS";

	private TextView NumTxt, productPrice, anyMoney, title, Btn_submit, productScore;
	private ImageView choose_iv, alipayImg, wechartImg;
	private int BuyNum = 1,OBuyNum=-1,ComSum;
	/**AliPay:1,UPPay:2,WeChat:5*/
	private int payType = 1;

	/**
	 * Request code for the address picker, matched in onActivityResult.
	 */
	public static final int REQ_ADDRESS = 0;
	private TextView userName, userAddress;
	private LinearLayout ll_payType,ll_warn;
	
	/**
	 * Cart item string from the intent, sent unchanged to both the load and the submit requests.
	 */
	private String pitems;
	/**
	 * Order type, set only by loadIfData: 2 when no points are used, 5 when points cover part of
	 * the total, and 4 when they cover all of it.
	 */
	private int type;
	/**
	 * points is the amount of points applied to the order; TotalPrice is the order total parsed
	 * from the server's totalPrice string.
	 */
	private Double points, TotalPrice;
	/**
	 * aId is the chosen address id, and submit is refused while it is empty; key is the order key
	 * from the submit response, sent back in loadPayCallBack.
	 */
	private String aId, key;
	private ScoreSubmitCartBean mData;
	private LoadingDialog mLoadingDialog;
	private LinearLayout ll_score_product_items;
	private TextView tv_my_score;

	/**
	 * Receives the AliPay result string; resultStatus "9000" counts as success (1) and anything
	 * else as failure (0), and both are reported as pay way 1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			PayResult result = new PayResult((String) msg.obj);
			String resultStatus = result.getResultStatus();
			int status = TextUtils.equals(resultStatus, "9000") ? 1 : 0;
			loadPayCallBack(1, status);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_product_pay);
		initNav("提交订单");
		// Views are not bound here; initView runs later from LoadData's success callback.
		initDatas();
	}
	
	@Override
	protected void initDatas() {
		pitems = getIntent().getStringExtra(KEY_PITEMS);
		LoadData();
	}

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(mContext);
		userName = (TextView) findViewById(R.id.TextView_userInfo);
		userAddress = (TextView) findViewById(R.id.TextView_userAddress);
		productPrice = (TextView) findViewById(R.id.TextView_item_price);
		tv_my_score = (TextView) findViewById(R.id.tv_my_score);
		anyMoney = (TextView) findViewById(R.id.TextView_item_money);
		Btn_submit = (TextView) findViewById(R.id.Btn_submit);
		choose_iv = (ImageView) findViewById(R.id.choose_iv);
		alipayImg = (ImageView) findViewById(R.id.ImageView_online);
		wechartImg = (ImageView) findViewById(R.id.ImageView_after);

		ll_payType = (LinearLayout) findViewById(R.id.ll_payType);
		ll_warn = (LinearLayout) findViewById(R.id.ll_warn);
		ll_score_product_items = (LinearLayout) findViewById(R.id.ll_score_product_items);
		//兑换
		final View recommend_Btn = (View) findViewById(R.id.recommend_Btn);
		if(mData != null){
			// Clears earlier rows so that a repeated call does not duplicate items.
			ll_score_product_items.removeAllViews();
			for (ScoreSubmitCartBean.ProductListBean data : mData.getPlist()) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.view_product_score_item	,
						null);
				
				TextView TextView_item_title = (TextView) view
						.findViewById(R.id.TextView_item_title);
				TextView TextView_item_num = (TextView) view
						.findViewById(R.id.TextView_item_num);
				TextView TextView_item_score = (TextView) view
						.findViewById(R.id.TextView_item_score);

				TextView_item_title.setText(data.getTitle());
				TextView_item_num.setText("x" + data.getNum());
				TextView_item_score.setText( (data.getPrice()) + "元");
				ll_score_product_items.addView(view);
			}
			
			// TotalPrice is kept for loadIfData, which compares the user's points against it.
			TotalPrice= Double.valueOf(mData.getObj().getTotalPrice());
			productPrice.setText(TotalPrice+"元");
			
			String myScoreStr = "（我的积分：<font color='#F00101'>" + mData.getObj().getMypoints() + "</font>）";
			tv_my_score.setText(Html.fromHtml(myScoreStr));

			// A non-empty aid from the server fills in the default address; otherwise the user is
			// prompted to pick one and aId stays unset.
			if (!mData.getObj().getAid().equals("")) {
				userAddress.setVisibility(View.VISIBLE);
				aId = mData.getObj().getAid();
				userName.setText(mData.getObj().getUserName() + "         "
						+ mData.getObj().getCellPhone());
				userAddress.setText(mData.getObj().getAddress());
			} else {
				userName.setText("请选择地址");
				userAddress.setVisibility(View.GONE);
			}
			// The toggle starts unselected, so this first call sets type 2, points 0 and the full
			// amount to pay.
			loadIfData(recommend_Btn);
			// The toggle is wired only when the user has nonzero points; with zero points it stays
			// unselected and the order stays type 2.
			if(Double.parseDouble( mData.getObj().getMypoints())!=0){
				recommend_Btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						v.setSelected(!v.isSelected());
						loadIfData(recommend_Btn);
					}
				});
			}
		}
		findViewById(R.id.Btn_defaultAddress).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = AppIntent
								.getMyAddressActivity(mContext);
						intent.putExtra("KEY_ACTION", 1);
						startActivityForResult(intent, REQ_ADDRESS);

					}

				});

		findViewById(R.id.Btn_online).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alipayImg.setImageResource(R.drawable.gender_sel);
				wechartImg.setImageResource(R.drawable.gender_unsel);
				payType = 1;
			}
		});
		findViewById(R.id.Btn_after).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wechartImg.setImageResource(R.drawable.gender_sel);
				alipayImg.setImageResource(R.drawable.gender_unsel);
				payType = 5;
			}
		});
		findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(aId)){
					Toast.makeText(mContext, "请选择地址", Toast.LENGTH_SHORT).show();
					return;
				}
				// Recomputes type and points from the toggle state right before submitting, so the
				// request matches what is shown.
				loadIfData(recommend_Btn);
				submitOrder();
			}
		});
	}

	protected void submitOrder() {
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).submitOrderShopCart(aId,pitems,payType,type,points, new DefaultAsyncCallback(mContext,mLoadingDialog){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject=new JSONObject(content);
					int code=jsonObject.getInt("code");
					// Success is tested against the literal 200 here; any other code shows the
					// server's msg.
					if(code==200){
						JSONObject objData=jsonObject.getJSONObject("data");
						Gson gson=new Gson();
						IntegratePayBean mData=gson.fromJson(String.valueOf(objData), IntegratePayBean.class);
						key = mData.getObj().getKey();
						// Type 4 means points cover the whole total, so no payment SDK is launched
						// and the app returns straight to the main screen.
						if(type!=4){
							if (payType == 1) {
								IntegratePayBean.AliPayObjBean obj = mData.getAlipayObj();
								AliPayUtil.pay(obj.getPartner(), obj.getSeller_id(),obj.getSubject(), obj.getBody(), obj.getTotal_fee(), obj.getNotify_url(),obj.getOut_trade_no(), obj.getRsa_private(), mHandler,(Activity) mContext);
							}
							if (payType == 5) {
								IntegratePayBean.weChatObjBean obj=mData.getWeChatObj();
								// The "package" value is copied from the raw JSON by hand, since
								// package is a Java keyword and cannot be a bean field name for
								// Gson's default mapping.
								obj.setPackageWeChat(objData.getJSONObject("weChatObj").getString("package"));
								WXPayUtil.pay(mContext,obj.getAppid(), obj.getPartnerid(),
										obj.getPrepayid(),
										obj.getPackageWeChat(),
										obj.getNoncestr(),
										obj.getTimestamp(),
										obj.getSign());
								
							}
							if(payType == 2){
								IntegratePayBean.UnionpayObjBean obj=mData.getUnionpayObj();
								// UnionPay is started with only the transaction number tn.
								UPPayUtil.pay((Activity)mContext,obj.getTn());
							}
						}else{
								Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
								Intent intent =AppIntent.getMainActivity(mContext);
								intent.putExtra("KEY_ACTION", 2);
								intent.putExtra("KEY_CHILD_ACTION", 1);
								// CLEAR_TOP together with SINGLE_TOP brings an existing main
								// activity to the front and removes the screens above it,
								// delivering the KEY_ACTION and KEY_CHILD_ACTION extras.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
								finish();
						}
						// The local cart is cleared after every successful submission, before any
						// payment outcome is known.
						DBManager.getInstance(mContext).getShopCartHandler().clearCart();
					}else{
						Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "订单数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	// 支付回调申明
	private void loadPayCallBack(int payWay,int status) {
		// Reports the payment status together with the stored key; on a successful report it shows
		// success or failure based on status, opens the exchange list with the same flags and
		// finishes this screen.
		AsyncHttpClientUtil.getInstance(mContext).loadScoreCallBack(payWay,key,status, new DefaultAsyncCallback(mContext){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Toast.makeText(mContext, status==1?"支付成功 ！":"支付失败", Toast.LENGTH_SHORT).show();
				Intent intent =AppIntent.getMyExchangeActivity(mContext);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	/**判断是否选择积分兑换状态*/
	private void loadIfData(View recommend_Btn) {
		if(recommend_Btn.isSelected()){
			// Example: mypoints "30" and TotalPrice 100.0 give type 5, points 30 and a shown
			// amount of TextUtil.fomat(70.0); mypoints "150" gives type 4, points 100, a hidden
			// payment section and an amount of 0.
			if(Double.parseDouble(mData.getObj().getMypoints())<TotalPrice){
				ll_payType.setVisibility(View.VISIBLE);
				type=5;
				points=Double.parseDouble(mData.getObj().getMypoints());
			}else{
				ll_payType.setVisibility(View.GONE);
				type=4;
				points=TotalPrice;
			}
		}else{
			ll_payType.setVisibility(View.VISIBLE);
			type=2;
			points=0d;
		}
		String total=TextUtil.fomat(TotalPrice-points);
		anyMoney.setText("¥"+total);
	}

	private void LoadData() {
		AsyncHttpClientUtil.getInstance(mContext).loadBuyShopCart(pitems,new DefaultAsyncCallback(mContext){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				try {
					JSONObject jsonObject=new JSONObject(content);
					int code=jsonObject.getInt("code");
					if(code==200){
						String data=jsonObject.getString("data");
						Gson gson=new Gson();
						mData=gson.fromJson(data, ScoreSubmitCartBean.class);
						initView();
					} else {
						Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(mContext, "数据加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked address replaces the shown name, phone and address and updates aId.
		if (requestCode == REQ_ADDRESS && resultCode == RESULT_OK) {
			AddrBean aBean = (AddrBean) data
					.getSerializableExtra("KEY_DATA");
			userName.setText(aBean.getName()+ "         " + aBean.getPhone());
			userAddress.setText(aBean.getAddress());
			userAddress.setVisibility(View.VISIBLE);
			aId = String.valueOf(aBean.getAid());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// WeChat reports its result through WXPayEntryActivity, so that result is checked each
		// time this screen resumes.
		onWXPayResult();
	}

	private void onWXPayResult() {
		// Runs on every resume while WeChat is selected, and reports only when a
		// WXPayEntryActivity is still tracked; errCode 0 counts as success.
		if(payType == 5){
			WXPayEntryActivity activity=(WXPayEntryActivity) mActivityManager.getActivity(WXPayEntryActivity.class);
			if(activity!=null){
				loadPayCallBack(5,activity.getErrCode()==0?1:0);
			}
		}
	}
}
