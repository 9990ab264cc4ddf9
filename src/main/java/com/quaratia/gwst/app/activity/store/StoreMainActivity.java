/*
 * Shows a merchant's shop home page. Each time the screen resumes it requests the shop record over
 * HTTP. On a success code it parses data.obj into mData, then calls initView to fill in the logo,
 * title and three order counts and to wire up rows that open other screens. initView reads mData
 * directly, so it runs only from the load callback and never from onCreate. Each resume rebuilds
 * the display and replaces every click listener, and the SPECIA_FLG intent extra decides whether
 * the product management row appears.
 */
package com.quaratia.gwst.app.activity.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.activity.user.MyLoanMoneyActivity;
import com.quaratia.gwst.app.bean.ShopBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.order.LineOrderActivity;
import com.quaratia.gwst.app.order.UnderLineActivity;
import com.quaratia.gwst.app.widget.KeyValueRow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺主页
 */
public class StoreMainActivity extends BaseActivity {
	public static final String KEY_DATA = "KEY_DATA";
	/**
	 * Intent extra key; only the string "1" shows the product management row, and any other value
	 * or a missing extra hides it.
	 */
	public static final String SPECIA_FLG="SPECIA_FLG";
	private DisplayImageOptions options;
	/**
	 * Null until a successful loadShop response fills it; initView dereferences it without a
	 * check.
	 */
	public ShopBean mData;
	public String SpeciaFlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_store_main);
	}

	/**
	 * Fetching again on every resume means the counts and logo are reloaded each time the screen
	 * returns to the front, not just on first launch.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}

	@Override
	protected void initView() {
	  SpeciaFlg=getIntent().getStringExtra(SPECIA_FLG);
		// The seller placeholder shows while the logo loads and when its URL is empty or the load
		// fails; the image is decoded as RGB_565 and cached both in memory and on disk.
		DisplayImageOptions.Builder builder2 = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_icon_seller)
				.showImageOnLoading(R.drawable.head_icon_seller)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.showImageOnFail(R.drawable.head_icon_seller).cacheOnDisk(true);

		// Rounds the head image's corners with a 200 px radius and no margin.
		RoundedBitmapDisplayer displayer = new RoundedBitmapDisplayer(200, 0);

		options = builder2.displayer(displayer).build();

		ImageView head_img = (ImageView) findViewById(R.id.head_img);
		ImageLoader.getInstance().displayImage(mData.getLogo(), head_img,
				options);
		((TextView)findViewById(R.id.loginName)).setText(mData.getTitle());
		((TextView)findViewById(R.id.obligation_txt)).setText(mData.getNotPayNum());
		System.out.println("--------------num");
		((TextView)findViewById(R.id.disconsumption_txt)).setText(mData.getNotConsumeNum());
		((TextView)findViewById(R.id.alrconsumption_txt)).setText(mData.getCompleteNum());
		KeyValueRow merchmanage_row=(KeyValueRow)findViewById(R.id.merchmanage_row);
		merchmanage_row.setKey("商品管理");
		merchmanage_row.setImg(R.drawable.merchmanage_icon);
		merchmanage_row.setArrow(false);
		// The literal is the receiver, so a missing extra (null) simply falls through to hiding
		// the row.
		if("1".equals(SpeciaFlg)){
			merchmanage_row.setVisibility(View.VISIBLE);
		}else{
			merchmanage_row.setVisibility(View.GONE);
		}
		
		KeyValueRow couponmanage_row=(KeyValueRow)findViewById(R.id.couponmanage_row);
		couponmanage_row.setKey("优惠管理");
		couponmanage_row.setImg(R.drawable.couponmanage_icon);
		couponmanage_row.setArrow(false);
		KeyValueRow active_row=(KeyValueRow)findViewById(R.id.active_row);
		active_row.setKey("团购激活");
		active_row.setImg(R.drawable.active_icon);
		active_row.setArrow(false);
		KeyValueRow ordermanage_row=(KeyValueRow)findViewById(R.id.ordermanage_row);
		ordermanage_row.setKey("订单管理");
		ordermanage_row.setImg(R.drawable.order_icon);
		ordermanage_row.setArrow(false);
		final KeyValueRow Row_earnings=(KeyValueRow)findViewById(R.id.Row_earnings);
		Row_earnings.setKey("店铺收益");
		Row_earnings.setImg(R.drawable.earnings_icon);
		Row_earnings.setArrow(false);
		final KeyValueRow Row_line_list=(KeyValueRow)findViewById(R.id.Row_line_list);
		Row_line_list.setKey("做单列表");
		Row_line_list.setImg(R.drawable.icon_my_stores_list);
		Row_line_list.setArrow(false);
		final KeyValueRow Row_under_line=(KeyValueRow)findViewById(R.id.Row_under_line);
		Row_under_line.setKey("线下做单");
		Row_under_line.setImg(R.drawable.icon_my_stores);
		Row_under_line.setArrow(false);
		final KeyValueRow Row_loan_money=(KeyValueRow)findViewById(R.id.Row_loan_money);
		Row_loan_money.setKey("我的货款");
		Row_loan_money.setImg(R.drawable.ico_my_loan);
		Row_loan_money.setArrow(false);
		
		// The "做单列表" row opens UnderLineActivity with TYPE "1", while the "线下做单" row below opens
		// LineOrderActivity.
		Row_line_list.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StoreMainActivity.this,UnderLineActivity.class).putExtra("TYPE", "1"));
				
			}
		});
		
		Row_under_line.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StoreMainActivity.this,LineOrderActivity.class));
				
			}
		});
		Row_loan_money.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// KEY_TYPE is sent as the int 3, not a string, so the receiver must read it as an
				// int extra.
				startActivity(new Intent(StoreMainActivity.this,MyLoanMoneyActivity.class).putExtra("KEY_TYPE", 3));
				
			}
		});
		
		
		// 查看商户个人信息
		head_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getStoreAccountActivity(mContext));
			}
		});
		// 商品管理
		merchmanage_row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getComManageActivity(mContext));
			}
		});
		// 优惠管理
		couponmanage_row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getCouponManageActivity(mContext));
			}
		});
		// 团购激活
		active_row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getQueryCodeActivity(mContext));
			}
		});
		// 订单管理
		ordermanage_row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getOrderMangerActivity(mContext));
			}
		});
		// 店铺收益
		Row_earnings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getEarningActivity(mContext));
			}
		});
		// Positions 0, 1 and 2 match the obligation, disconsumption and alrconsumption views in
		// order. Each click opens order management with PAYTYPE_KEY set to position plus one; for
		// example, the disconsumption view at position 1 sends 2.
		final int[] index = new int[] { 0, 1, 2 };
		for (int i = 0; i < index.length; i++) {
			// Copied into a final local so each anonymous listener captures its own position
			// instead of the loop variable.
			final int position = i;
			findViewById(new int[] { R.id.obligation_v,
					R.id.disconsumption_v, R.id.alrconsumption_v }[i]).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = AppIntent.getOrderMangerActivity(mContext);
					it.putExtra("PAYTYPE_KEY", index[position]+1);//		   从0开始
					startActivity(it);
				}
			});
		}
		// Only closes this screen; nothing here clears any login or shop state.
		findViewById(R.id.logout_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void initDatas() {
		loadShop();
	}
	
	/**
	 * The callback expects a JSON body with code, msg and data.obj, where obj is read as text and
	 * then parsed by Gson into ShopBean. A missing key throws JSONException, which shows the
	 * load-failed toast. A non-success code shows the server's msg and leaves mData and the views
	 * unchanged.
	 */
	public void loadShop(){
		AsyncHttpClientUtil.getInstance(mContext).loadShop(new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					System.out.println("-----------"+ content);
					JSONObject obj = new JSONObject(content);
					if (obj.getInt("code") == AppCode.CODE_SUCCESS) {
						String  data= obj.getJSONObject("data").getString("obj");
						mData=new Gson().fromJson(data, ShopBean.class);
						// Run again on every successful load, so the views always reflect the
						// latest response.
						initView();
						
					}else{
						Toast.makeText(mContext, obj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		});	
	}
}
