/*
 * Shows the points-shop cart stored in the local database and keeps the running total in
 * totalPrice. onResume rebuilds the list and total from the database each time, while delete,
 * plus, minus and clear adjust both in place and write the change to the database. Submitting
 * needs a logged-in uid. It turns the entries with a positive count into a JSON array of pid, num
 * and sid and opens ScoreProductPayActivity with it under KEY_PITEMS.
 */
package com.quaratia.gwst.app.activity.score;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.score.ShopCartListAdapter;
import com.quaratia.gwst.app.bean.CartItemBean;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.database.DBManager;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.view.CustomDialog;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopCartActivity extends BaseActivity {

	private TextView sumTxt, submitBtn;

	private ShopCartListAdapter mAdapter;

	private List<CartItemBean> mData;

	/**
	 * Running sum of count × price over mData. Prices go through TextUtil.toFloat with a default
	 * of 0, so an unparseable price adds nothing.
	 */
	private float totalPrice;

	private XListView xlistview;

	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_cart);
		initNav("购物车",true,true);
		// initView must run before onResume, because LoadCartData fills the mData list and adapter
		// that are created there.
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the list matches the database after returning from the pay
		// screen, which may have cleared a cart table.
		initDatas();
	}

	@Override
	protected void initView() {
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				new CustomDialog.Builder(mContext, 2).setMessage("确认删除该商品").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								DBManager db = DBManager.getInstance(mContext);

								// The clicked position is one higher than the index in mData, so
								// the same position - 1 is used for the database delete, the total
								// and the list removal. The total is reduced before the row is
								// removed because it reads that row.
								db.getShopCartHandler().delCartItem(mData.get(position - 1).getId());

								totalPrice -= mData.get(position - 1).getNum() * TextUtil.toFloat(mData.get(position - 1).getPrice(), 0.0f);

								mData.remove(position - 1);

								mAdapter.notifyDataSetChanged();

								refreshSum();

								dialog.dismiss();

							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
				return true;
			}
		});
		mData = new ArrayList<CartItemBean>();
		mAdapter = new ShopCartListAdapter(mContext, mData);
		xlistview.setAdapter(mAdapter);

		mAdapter.setOnCartItemClickListener(new ShopCartListAdapter.OnCartItemClickListener() {

			@Override
			public void onMinus(int position, CartItemBean item) {
				// One unit's price is taken off the total. The row leaves the list only when its
				// count reads zero at this point, and refreshCart then updates the stored count.
				float cost = TextUtil.toFloat(item.getPrice(), 0.0f);

				totalPrice -= cost;
				if (item.getNum() == 0) {
					mData.remove(position);
					mAdapter.notifyDataSetChanged();

				}
				refreshSum();
				refreshCart(item, -1);
			}

			@Override
			public void onAdd(int position, CartItemBean item) {
				float cost = TextUtil.toFloat(item.getPrice(), 0.0f);
				totalPrice += cost;
				refreshSum();
				refreshCart(item, 1);
			}
		});

		View navRight = findViewById(R.id.nav_right);
		TextView rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setText("清空");
		navRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitClearCart();
			}
		});

		sumTxt = (TextView) findViewById(R.id.TextView_totalPrice);

		submitBtn = (TextView) findViewById(R.id.Btn_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApp.uid == null) {
					startActivity(AppIntent.getLoginActivity(mContext));
				} else {
					if (mData.size() == 0) {
						Toast.makeText(mContext, "购物车为空", Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONArray jsonArray = new JSONArray();
							for (CartItemBean bean : mData) {
								// Entries with a count of zero or less are left out of the
								// request.
								if (bean.getNum() > 0) {
									JSONObject jsonObj = new JSONObject();
									jsonObj.put("pid", bean.getId());
									jsonObj.put("num", bean.getNum());
									jsonObj.put("sid", bean.getSid());
									jsonArray.put(jsonObj);
								}
							}
							submitCart(jsonArray.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
		});

	}

	protected void submitCart(String items) {
		// 积分商品提交订单
		Intent payIntent = AppIntent.getShopProductPayActivity(mContext);
		payIntent.putExtra(ScoreProductPayActivity.KEY_PITEMS, items);
		// ISCART is set to "1"; ScoreProductPayActivity does not read it.
		payIntent.putExtra("ISCART", "1");
		startActivity(payIntent);

	}

	@Override
	protected void initDatas() {
		LoadCartData();

	}

	private void LoadCartData() {
		// The total is rebuilt from scratch here. For example, rows 2 × "10.5" and 1 × "abc" give
		// 21.0 + 0 = 21.0.
		totalPrice = 0.0f;
		DBManager db = DBManager.getInstance(mContext);

		List<CartItemBean> data = db.getShopCartHandler().getCart();

		mData.clear();

		mData.addAll(data);

		mAdapter.notifyDataSetChanged();

		for (CartItemBean bean : data) {
			totalPrice += bean.getNum() * TextUtil.toFloat(bean.getPrice(), 0.0f);
		}
		refreshSum();
	}

	private void submitClearCart() {
		new AlertDialog.Builder(mContext).setMessage("是否清空购物车？")
				.setPositiveButton("清空", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						DBManager db = DBManager.getInstance(mContext);
						db.getShopCartHandler().clearCart();
						mData.clear();
						mAdapter.notifyDataSetChanged();
						totalPrice = 0;

						refreshSum();

					}
				}).setNegativeButton("取消", null).show();

	}

	private void refreshSum() {
		// Shows the total rounded to two decimals and toggles the empty view based on it.
		sumTxt.setText(TextUtil.getScaleValue(totalPrice, 2) + "元");
		AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), totalPrice > -0.0f ? false : true);
	}

	private void refreshCart(CartItemBean item, int change) {
		DBManager db = DBManager.getInstance(mContext);
		CartItemBean bean = db.getShopCartHandler().getCartItem(item.getId());
		// Any negative change removes one unit. For example, a stored count of 1 deletes the row
		// and a count of 3 becomes 2. Either change is ignored when the item has no stored row.
		if (change < 0) {
			if (bean != null) {
				if (bean.getNum() - 1 == 0) {
					db.getShopCartHandler().delCartItem(item.getId());
				} else {
					bean.setNum(bean.getNum() - 1);
					db.getShopCartHandler().updateCartItem(bean);
				}
			}
		} else {
			if (bean != null) {
				bean.setNum(bean.getNum() + 1);
				db.getShopCartHandler().updateCartItem(bean);
			}
		}
	}
}
