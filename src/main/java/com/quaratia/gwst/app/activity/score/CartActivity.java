/*
 * Shows the points-exchange cart stored in the local database, keeps a running points total, and
 * passes the chosen items to the payment screen. Each resume rebuilds the list and total from the
 * cart table. After that, the adapter's plus and minus callbacks move the total in memory and
 * write a one-unit change to the stored item. The nav-bar right button empties the cart after
 * confirmation, and submitting needs a logged-in user and a non-empty list.
 */
package com.quaratia.gwst.app.activity.score;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.score.CartListAdapter;
import com.quaratia.gwst.app.bean.CartItemBean;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.database.CartHandler;
import com.quaratia.gwst.app.database.DBManager;
import com.quaratia.gwst.app.util.AnimationUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类名描述：积分购物车
 * <p>
 */
public class CartActivity extends BaseActivity {
	private TextView submitBtn;
	private TextView sumTxt;
	private XListView xlistview;
	private CartListAdapter mAdapter;
	/**
	 * Points total shown in the sum label; rebuilt from the database on resume, otherwise moved by
	 * one unit price per plus or minus.
	 */
	private float totalPrice;
	/**
	 * Backing list shared with the adapter, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<CartItemBean> mData;
	private LoadingDialog mLoadingDialog;// 加载
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_cart);
		initNav("兑换车", true, true);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up cart changes made while this screen was in the background.
		initDatas();
	}

	@Override
	protected void initView() {
		xlistview = (XListView) findViewById(R.id.xlistview);
		mData = new ArrayList<CartItemBean>();
		mAdapter = new CartListAdapter(mContext, mData);
		xlistview.setAdapter(mAdapter);
		mAdapter.setOnCartItemClickListener(new CartListAdapter.OnCartItemClickListener() {

			@Override
			public void onMinus(final int postion, final CartItemBean bean) {
				float price = TextUtil.toFloat(bean.getPrice(), 0);
				totalPrice = totalPrice - price;
				// The count is read from the bean the adapter passes in; when it reads 0 the row
				// leaves the list here, while refreshCart deletes the stored row.
				if (bean.getNum() == 0) {
					mData.remove(postion);
					mAdapter.notifyDataSetChanged();
				}
				refreshSum();
				refreshCart(bean, -1);
			}

			@Override
			public void onAdd(int postion, final CartItemBean bean) {
				float price = TextUtil.toFloat(bean.getPrice(), 0);
				totalPrice = totalPrice + price;
				refreshSum();
				refreshCart(bean, 1);
			}
		});

		View rightBtnView = findViewById(R.id.nav_right);
		TextView txt = (TextView) findViewById(R.id.rightBtn);
		txt.setText("清空");
		rightBtnView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitClearCart();
			}
		});

		sumTxt = (TextView) findViewById(R.id.TextView_totalPrice);
		submitBtn = (TextView) findViewById(R.id.Btn_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null uid means no user is logged in, so the login screen opens instead.
				if(MyApp.uid == null){
					startActivity(AppIntent.getLoginActivity(mContext));
					return;
				}
				if (mData.size() == 0) {
					Toast.makeText(mContext, "兑换车为空", Toast.LENGTH_SHORT).show();
					return;
				}
				
				try {
					JSONArray array = new JSONArray();
					for (CartItemBean cartItemBean : mData) {
						// Items with a count of 0 are left out; for counts 2 and 0 the array holds
						// one object, {"pid": id, "num": 2}.
						if(cartItemBean.getNum() > 0){
							JSONObject jobj = new JSONObject();
							jobj.put("pid", cartItemBean.getId());
							jobj.put("num", cartItemBean.getNum());
							array.put(jobj);
						}
					}
					
					submitCart(array.toString());
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		});
	}

	/**
	 * 提交加购物车
	 * 
	 * @param items
	 */
	protected void submitCart(String items) {

		Intent ig = AppIntent.getScoreProductPayActivity(mContext);
		ig.putExtra("KEY_PITEMS" , items);
		startActivity(ig);
	}

	@Override
	protected void initDatas() {

		LoadCartData();

	}

	private void LoadCartData() {
		totalPrice = 0;
		List<CartItemBean> items = DBManager.getInstance(mContext)
				.getCartHandler().getCart();

		mData.clear();
		mData.addAll(items);
		mAdapter.notifyDataSetChanged();

		for (CartItemBean item : items) {
			// Each item adds count times unit price, with 0 as the toFloat fallback; counts 2 and
			// 1 at prices "10" and "5" give 25.
			totalPrice += item.getNum()
					* TextUtil.toFloat(item.getPrice(), 0);
		}

		refreshSum();
	}

	private void submitClearCart() {
		new AlertDialog.Builder(mContext).setMessage("是否清空购物车？")
				.setPositiveButton("清空", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						DBManager.getInstance(mContext).getCartHandler()
								.clearCart();
						mData.clear();
						mAdapter.notifyDataSetChanged();
						totalPrice = 0;
						refreshSum();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void refreshSum() {
		sumTxt.setText(TextUtil.getScaleValue(totalPrice, 2) + "积分");
		// The empty view follows the total rather than the list size and shows when the total is 0
		// or below.
		AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty),
				totalPrice <= -0f);
	}

	private void refreshCart(CartItemBean newBean, int change) {

		CartHandler cartHandler = DBManager.getInstance(mContext)
				.getCartHandler();
		// The stored copy is looked up by id and changed, not the adapter's bean; if no stored
		// item has that id, nothing is written.
		CartItemBean bean = cartHandler.getCartItem(newBean.getId());

		if (change < 0) {
			if (bean != null) {
				// A stored count of 1 becomes 0 and the row is deleted; a count of 3 is saved as
				// 2.
				int num = bean.getNum() - 1;
				if (num == 0) {
					cartHandler.delCartItem(newBean.getId());
				} else {
					bean.setNum(bean.getNum() - 1);
					cartHandler.updateCartItem(bean);
				}
			}
		} else {
			if (bean != null) {
				bean.setNum(bean.getNum() + 1);
				cartHandler.updateCartItem(bean);
			}
		}

	}

}
