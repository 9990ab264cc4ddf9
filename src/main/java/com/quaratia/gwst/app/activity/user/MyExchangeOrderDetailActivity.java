/*
 * Shows one points-exchange order, fetched by the id passed under KEY_OID, and offers cancel,
 * confirm-receipt and review actions based on the order's status. initDatas reads the id and calls
 * loadDetail. A successful response is parsed into mData, and initView then fills the address,
 * totals, item rows and action buttons from it. onResume calls initDatas, so the order is fetched
 * again every time the screen returns to the front. Cancelling goes through closeOrder, which
 * reloads the detail on success; confirming receipt through loadConfirm only changes the buttons
 * in place.
 */
package com.quaratia.gwst.app.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.OrderPointsDetailBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MyExchangeOrderDetailActivity extends BaseActivity {

	/**
	 * Intent extra key under which callers pass the order id; it is read again on every initDatas
	 * call.
	 */
	public static final String KEY_OID = "KEY_OID";
	private String oid;
	/**
	 * Parsed detail from the last successful loadDetail response; it stays null until then, and
	 * initView does nothing while it is null.
	 */
	private OrderPointsDetailBean mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_order_detail);
		initNav("订单详情");
	}

	@Override
	protected void initView() {
		final LinearLayout commView = (LinearLayout) findViewById(R.id.CommView);
		final LinearLayout ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		TextView tv_name = (TextView) findViewById(R.id.TextView_item_name);
		TextView tv_phone = (TextView) findViewById(R.id.TextView_item_phone);
		TextView tv_addr = (TextView) findViewById(R.id.TextView_item_address);
		TextView order_id = (TextView) findViewById(R.id.order_id);
		TextView order_time = (TextView) findViewById(R.id.order_time);
		TextView pay_type = (TextView) findViewById(R.id.pay_type);
		TextView cancle = (TextView) findViewById(R.id.cancle);
		TextView giveok = (TextView) findViewById(R.id.giveok);
		LinearLayout order_list_detail = (LinearLayout) findViewById(R.id.order_list_detail);
		TextView order_totalprice = (TextView) findViewById(R.id.order_totalprice);
		TextView tv_freight = (TextView) findViewById(R.id.tv_freight);
		TextView tv_points = (TextView) findViewById(R.id.tv_points);
		TextView tv_payMoney = (TextView) findViewById(R.id.tv_payMoney);

		// initView can be reached before any response has arrived; this guard leaves the layout as
		// inflated until loadDetail has set mData.
		if (mData != null) {
			tv_name.setText(mData.getObj().getUserName());
			tv_phone.setText(mData.getObj().getCellPhone());
			tv_addr.setText(mData.getObj().getAddress());
			// Freight is shown as a currency amount and the total as points: a freight of 10 gives
			// ¥10, and a total of 500 gives 500积分.
			tv_freight.setText("¥" + mData.getObj().getFreight());
			order_totalprice.setText(mData.getObj().getTotalPrice() + "积分");
			if (mData.getItems() != null) {
				// initView runs after every successful load, including the loads started by
				// onResume and closeOrder, so old item rows are removed first and items are not
				// listed twice.
				order_list_detail.removeAllViews();
				for (final OrderPointsDetailBean.OrderDetailItemsBean item : mData.getItems()) {
					View view = LayoutInflater.from(mContext).inflate(R.layout.view_product_order_item, null);
					TextView textView_item_title = (TextView) view.findViewById(R.id.TextView_item_title);
					TextView textView_item_num = (TextView) view.findViewById(R.id.TextView_item_num);
					TextView textView_item_price = (TextView) view.findViewById(R.id.TextView_item_score);
					textView_item_title.setText(item.getTitle());
					textView_item_num.setText("x" + item.getNum());
					textView_item_price.setText(item.getPrice() + "积分");
					order_list_detail.addView(view);
				}
			}
			order_id.setText(mData.getObj().getOrderNum());
			order_time.setText(mData.getObj().getCreateDate());
			pay_type.setText("支付方式："+ mData.getObj().getPayAlias());
			tv_points.setText(mData.getObj().getPayPoints());
			tv_payMoney.setText("¥" + mData.getObj().getPayPrice() );
			// Status chooses the action bar: 1 shows it as laid out, 3 shows only the
			// confirm-receipt button, and 2 or any other value hides it.
			if (mData.getObj().getStatus() == 1) { // 刚下单 可以取消 去支付
				ll_btn.setVisibility(View.VISIBLE);
			} else if (mData.getObj().getStatus() == 2) {
				ll_btn.setVisibility(View.GONE);

			} else if(mData.getObj().getStatus() == 3){  //// 用户确认收货 才可评价

				ll_btn.setVisibility(View.VISIBLE);
				cancle.setVisibility(View.GONE);
				giveok.setVisibility(View.VISIBLE);
				giveok.setText("确认收货");
			}else {

				ll_btn.setVisibility(View.GONE);
			}
			// The review entry appears only when the order's isComment flag is 1.
			if (mData.getObj().getIsComment() == 1) {
				commView.setVisibility(View.VISIBLE);
			} else {
				commView.setVisibility(View.GONE);
			}

			// Cancelling asks for confirmation first; only the positive button calls closeOrder,
			// and the negative one just dismisses the dialog.
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确定要取消订单吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							closeOrder();
						}
					}).setNegativeButton("取消", null).show();
				}
			});

			// Opens the review screen with the whole detail bean; coming back from it triggers
			// onResume, which fetches the order again.
			commView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = AppIntent.getScoreEvaluateActivity(MyExchangeOrderDetailActivity.this.mContext);
					intent.putExtra("KEY_DATA", mData);
					MyExchangeOrderDetailActivity.this.startActivity(intent);
				}
			});

			// The listener giveok gets depends on its current label. Status 3 set it to the
			// confirm text above; any other label comes from the layout or an earlier pass. A
			// label matching neither branch gets no new listener.
			if (TextUtils.equals(giveok.getText().toString().trim(), "立即付款")) {
				giveok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = AppIntent.getScoreProductAgainPayActivity(MyExchangeOrderDetailActivity.this.mContext);
						intent.putExtra("DATA_KEY", mData);
						MyExchangeOrderDetailActivity.this.startActivity(intent);
					}
				});
			}

			if (TextUtils.equals(giveok.getText().toString().trim(), "确认收货")) {
				giveok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						loadConfirm(ll_btn,commView);
					}
				});
			}


		}
	}

	/**
	 * Confirms receipt of the order in oid. On a success code it hides the action bar and shows
	 * the review entry without reloading. Other codes show nothing, and JSON errors are only
	 * logged.
	 */
	protected void loadConfirm(final LinearLayout ll_btn,final LinearLayout commView) {
		AsyncHttpClientUtil.getInstance(mContext).LoadConfirmPoints(oid,new DefaultAsyncCallback(mContext){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jso = new JSONObject(content);
					int code = jso.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						ll_btn.setVisibility(View.GONE);
						commView.setVisibility(View.VISIBLE);
						Toast.makeText(mContext, jso.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void initDatas() {
		// The id is read from the intent each time, so onResume and closeOrder always refresh the
		// same order.
		oid = getIntent().getStringExtra(KEY_OID);
		loadDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initDatas();
	}

	private void loadDetail() {
		// Fetches the detail for oid and passes the data field to Gson as a JSON string. Only a
		// success code redraws through initView; other codes show the server's msg as a toast.
		AsyncHttpClientUtil.getInstance(mContext).LoadOrderPointsDetail(oid, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jso = new JSONObject(content);
					int code = jso.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						String dataJson = jso.getString("data");
						mData = new Gson().fromJson(dataJson, OrderPointsDetailBean.class);
						initView();
					} else {
						Toast.makeText(mContext, jso.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Closes the order on the server and, on success, reloads the detail through initDatas so the
	 * new status redraws the buttons.
	 */
	public void closeOrder() {
		AsyncHttpClientUtil.getInstance(mContext).closeOrderPoints(oid, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jso = new JSONObject(content);
					int code = jso.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						initDatas();
					} else {
						Toast.makeText(mContext, jso.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
