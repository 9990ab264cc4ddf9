/*
 * Shows a points-shop order for the item list passed in KEY_PITEMS and submits it, mixing the
 * user's points with an external payment. initDatas asks the server for the cart summary, and its
 * success callback stores the bean in mData before calling initView, which builds the screen from
 * it. loadIfData turns the points toggle into type and points, and sets the cash still owed.
 * submitOrder posts these fields and either starts the Alipay, WeChat or UnionPay SDK, or finishes
 * at once when points cover everything. The payment outcome comes back through mHandler or
 * onResume and is reported by loadPayCallBack using the key saved from submitOrder.
 */
package com.quaratia.gwst.app.activity.score;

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
 * 积分商城
 * 类描述：提交订单
 *
 */
public class ScoreProductPayActivity extends BaseActivity {

	/**
	 * Intent extra holding the JSON item array built by ShopCartActivity; it is sent unchanged to
	 * both the cart-summary and the order requests.
	 */
	public static final String KEY_PITEMS = "KEY_PITEMS";
	private String pitems;
	private TextView tv_my_score;
	private ImageView choose_iv;
	private String key;
	private TextView userInfo, userAddress, productPrice, productScore,	anyMoney, NumTxt;
	private TextView Btn_submit;
	private TextView title;
	private int ComSum;
	/**
	 * Only the SDK branches in submitOrder read payType: 1 starts Alipay, 5 starts WeChat and 2
	 * starts UnionPay. The pay-method buttons set only 1 or 5.
	 */
	private int BuyNum = 1;
	private int OBuyNum = -1;
	private ImageView alipayImg, wechartImg;
	private int payType = 1;
	private String aId;
	private Double TotalPrice;

	private LoadingDialog mLoadingDialog;
	private ScoreSubmitCartBean mData;
	/**
	 * Points applied to this order, kept in step with type by loadIfData: 0 when points are off,
	 * otherwise the smaller of the user's points and TotalPrice.
	 */
	private Double points;
	/**
	 * Order mode sent to the server: 2 with points off, 4 when points cover the whole total, 5
	 * when points cover only part of it.
	 */
	private int type;

	private LinearLayout ll_payType,ll_warn;

	private LinearLayout ll_score_product_items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_product_pay);
		initNav("提交订单");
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
		userInfo = (TextView) this.findViewById(R.id.TextView_userInfo);
		userAddress = (TextView) this.findViewById(R.id.TextView_userAddress);
		productPrice = (TextView) this.findViewById(R.id.TextView_item_price);
		tv_my_score = (TextView) this.findViewById(R.id.tv_my_score);
		anyMoney = (TextView) this.findViewById(R.id.TextView_item_money);
		Btn_submit = (TextView) this.findViewById(R.id.Btn_submit);
		choose_iv = (ImageView) this.findViewById(R.id.choose_iv);

		alipayImg = (ImageView) this.findViewById(R.id.ImageView_online);
		wechartImg = (ImageView) this.findViewById(R.id.ImageView_after);

		ll_payType=(LinearLayout)findViewById(R.id.ll_payType);

		ll_warn=(LinearLayout)findViewById(R.id.ll_warn);

		ll_score_product_items=(LinearLayout)findViewById(R.id.ll_score_product_items);

		final View recommend_Btn = findViewById(R.id.recommend_Btn);

		// mData is set only when LoadData succeeds, so this block runs only once the cart summary
		// has arrived.
		if(mData!=null){

		// Clears old rows so that a repeat call does not list the products twice.
		ll_score_product_items.removeAllViews();

			for(ScoreSubmitCartBean.ProductListBean productListBean:mData.getPlist()){
				View item_view= LayoutInflater.from(mContext).inflate(R.layout.view_product_score_item, null);
				TextView TextView_item_title                             =(TextView) item_view.findViewById(R.id.TextView_item_title);
				TextView TextView_item_num                             =(TextView) item_view.findViewById(R.id.TextView_item_num);
				TextView TextView_item_score                             =(TextView) item_view.findViewById(R.id.TextView_item_score);

				TextView_item_title.setText(productListBean.getTitle());
				TextView_item_num.setText("x"+productListBean.getNum());
				TextView_item_score.setText(productListBean.getPrice()+"积分");

				ll_score_product_items.addView(item_view);
			}



			TotalPrice = Double.valueOf(mData.getObj().getTotalPrice());


			productPrice.setText(TotalPrice + "积分");


			String mscore= "（我的积分：<font color='#F00101'>" + mData.getObj().getMypoints() + "</font>）";
			tv_my_score.setText(Html.fromHtml(mscore));


			// A non-empty aid means the server returned a default address, which becomes aId until
			// the user picks another.
			if (!mData.getObj().getAid().equals("")) {
				userAddress.setVisibility(View.VISIBLE);
				aId = mData.getObj().getAid();
				userInfo.setText(mData.getObj().getUserName() + "         "
						+ mData.getObj().getCellPhone());
				userAddress.setText(mData.getObj().getAddress());
			} else {
				userInfo.setText("请选择地址");
				userAddress.setVisibility(View.GONE);
			}

			// Runs once before any click, so that type, points and the shown cash amount match the
			// toggle's starting state.
			loadIfData(recommend_Btn);

			// The toggle listener is set only when the user's points parse to a nonzero value;
			// with zero points the toggle keeps its starting state.
			if(Double.parseDouble(mData.getObj().getMypoints())!=0){
				recommend_Btn
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								recommend_Btn
										.setSelected(!recommend_Btn
												.isSelected());

								loadIfData(recommend_Btn);
							}
						});
			}
		}

		
		this.findViewById(R.id.Btn_defaultAddress).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = AppIntent.getMyAddressActivity(mContext);
						i.putExtra("KEY_ACTION", 1);
						startActivityForResult(i, REQ_ADDRESS);
					}
				});

		this.findViewById(R.id.Btn_online).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						alipayImg.setImageResource(R.drawable.gender_sel);
						wechartImg.setImageResource(R.drawable.gender_unsel);
						payType = 1;
					}
				});

		this.findViewById(R.id.Btn_after).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						wechartImg.setImageResource(R.drawable.gender_sel);
						alipayImg.setImageResource(R.drawable.gender_unsel);
						payType = 5;
					}
				});

		this.findViewById(R.id.Btn_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(TextUtils.isEmpty(aId)){
							Toast.makeText(mContext, "请选择地址", Toast.LENGTH_SHORT).show();
							return;
						}
						// Recomputed just before submitting so the posted type and points match
						// the toggle as it is now.
						loadIfData(recommend_Btn);
						submitOrder();
					}
				});
	}

	protected void submitOrder() {
		mLoadingDialog.show();

		AsyncHttpClientUtil.getInstance(mContext).submitOrderScore(aId , pitems, payType ,type ,
				points,new DefaultAsyncCallback(mContext, mLoadingDialog) {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						JSONObject json;
						try {
							json = new JSONObject(data);
							int code = json.getInt("code");
							if (code == 200) {
								JSONObject jsonData = json.getJSONObject("data");

								IntegratePayBean bean = new Gson().fromJson(String.valueOf(jsonData), IntegratePayBean.class);

								// Saved for loadPayCallBack, which reports the SDK outcome against
								// this key after the payment screen returns.
								key = bean.getObj().getKey();

								// With type 4 no SDK is started, because points pay for the whole
								// order and the server's 200 is treated as the finished payment.
								if (type != 4) {

								if (payType == 1) {
									IntegratePayBean.AliPayObjBean alipayobj = bean.getAlipayObj();
									AliPayUtil.pay(alipayobj.getPartner(),
											alipayobj.getSeller_id(), alipayobj.getSubject(),
											alipayobj.getBody(), alipayobj.getTotal_fee(),
											alipayobj.getNotify_url(), alipayobj.getOut_trade_no(),
											alipayobj.getRsa_private(), mHandler, (Activity) mContext);
								}
								if (payType == 5) {
									IntegratePayBean.weChatObjBean weChatObj=bean.getWeChatObj();
									// package is a Java keyword, so the value is read from the raw
									// JSON object and copied into the bean by hand.
									weChatObj.setPackageWeChat(jsonData.getJSONObject("weChatObj").getString("package"));
									WXPayUtil.pay(mContext,weChatObj.getAppid(),weChatObj.getPartnerid(),weChatObj.getPrepayid(),weChatObj.getPackageWeChat(),weChatObj.getNoncestr(),weChatObj.getTimestamp(),weChatObj.getSign());
								}

									if (payType == 2) {
										IntegratePayBean.UnionpayObjBean unionPayObj = bean.getUnionpayObj();
										UPPayUtil.pay((Activity) mContext, unionPayObj.getTn());
									}
								} else {
									Toast.makeText(mContext,"支付成功", Toast.LENGTH_SHORT).show();
									Intent myExchangeActivity = AppIntent.getMyExchangeActivity(mContext);
									myExchangeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									myExchangeActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(myExchangeActivity);
									finish();
								}

								// Runs after every 200 response, before any SDK result is known,
								// so the cart is emptied even when the later payment fails.
								DBManager db = DBManager.getInstance(mContext);
								db.getCartHandler().clearCart();
							} else {
								Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}

					}
				});
	}
	/**
	 * 加载积分支付
	 * @param sourceType
	 * @param status
	 */
	private void loadPayCallBack(int sourceType,final int status) {
		// sourceType is 1 from the Alipay handler and 5 from the WeChat check; status is 1 for
		// success and 0 otherwise. Whatever the status, a success response opens the exchange list
		// and closes this screen.
		AsyncHttpClientUtil.getInstance(mContext).loadScoreCallBack(sourceType,key,status, new DefaultAsyncCallback(
				mContext) {

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				Toast.makeText(mContext, status == 1 ? "支付成功 ！" : "支付失败", Toast.LENGTH_SHORT).show();

				Intent myExchangeActivity = AppIntent.getMyExchangeActivity(mContext);
				// CLEAR_TOP with SINGLE_TOP reuses an exchange activity already on the back stack
				// and removes the screens above it, instead of stacking a new copy.
				myExchangeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myExchangeActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(myExchangeActivity);
				finish();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries the Alipay result string that AliPayUtil sends to this handler.
			PayResult payResult = new PayResult((String) msg.obj);
			String resultStatus = payResult.getResultStatus();
			// Only a result status equal to "9000" is reported as success; every other status,
			// including cancel, is sent as status 0.
			if (TextUtils.equals(resultStatus, "9000")) {
				// 加载积分支付
				loadPayCallBack(1,1);
			} else {
				loadPayCallBack(1,0);
			}
		}
	};


	/**
	 * Worked example with TotalPrice 500. Toggle on with 300 points gives type 5, points 300 and
	 * ¥200 shown. Toggle on with 800 points gives type 4, points 500, ¥0 shown and the pay-method
	 * row hidden. Toggle off gives type 2, points 0 and ¥500 shown.
	 */
	private void loadIfData(View recommend_Btn) {
			if (recommend_Btn.isSelected()){

				// 判断积分是否够用
				if(Double.parseDouble(mData.getObj().getMypoints())<TotalPrice){
					type=5;
					ll_payType.setVisibility(View.VISIBLE);
					points=Double.parseDouble(mData.getObj().getMypoints());
				}else {
					type=4;
					ll_payType.setVisibility(View.GONE);
					points=TotalPrice;
				}

			}else {
				type=2;
				ll_payType.setVisibility(View.VISIBLE);
				points=0.0;
			}


		String th=TextUtil.fomat(TotalPrice-points);
			anyMoney.setText("¥"+th);

	}

	private void LoadData() {
		// Success is a body whose code is 200; its data string is parsed into mData, and only then
		// does initView run.
		AsyncHttpClientUtil.getInstance(mContext).loadSubmitCart(pitems,new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				JSONObject json;
				try {
					json = new JSONObject(data);
					int code = json.getInt("code");
					if (code == 200) {
						String jsonData = json.getString("data");
						mData = new Gson().fromJson(jsonData,ScoreSubmitCartBean.class);
						initView();
					} else {
						Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	public static final int REQ_ADDRESS = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The address screen returns the chosen address as a serializable AddrBean under KEY_DATA;
		// its id replaces aId, so the next submission uses it.
		if (requestCode == REQ_ADDRESS && resultCode == RESULT_OK) {
			AddrBean bean = (AddrBean) data.getSerializableExtra("KEY_DATA");
			userInfo.setText(bean.getName() + "         " + bean.getPhone());
			userAddress.setText(bean.getAddress());
			userAddress.setVisibility(View.VISIBLE);
			aId = String.valueOf(bean.getAid());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The WeChat SDK answers through WXPayEntryActivity, not through a callback here, so the
		// result is checked whenever this screen comes back to the front.
		onWXPayResult();
	}

	/**
	 * 微信支付
	 */
	private void onWXPayResult() {
		// Acts only when WeChat was the chosen method and a WXPayEntryActivity instance is still
		// registered; an error code of 0 is reported as success.
		if (payType == 5) {
			WXPayEntryActivity asibleactivity =(WXPayEntryActivity) mActivityManager.getActivity(WXPayEntryActivity.class);

			if(asibleactivity!=null){

				int errcode=asibleactivity.getErrCode();
				loadPayCallBack(5, errcode == 0 ? 1 : 0);
			}
		}
	}



}
