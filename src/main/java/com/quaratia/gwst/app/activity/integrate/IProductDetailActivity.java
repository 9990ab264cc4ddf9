/*
 * Shows a points-exchange product in a pull-to-refresh list. On start it reads the product id from
 * the launching intent, seeds the cart badge from the local cart database, and fires two
 * independent requests, one for the product and one for its comments, whose results are pushed
 * into the adapter. Adapter callbacks route the user to login, the spec dialog, the seller, a web
 * detail page, evaluations or a call prompt. The spec dialog either opens payment with the loaded
 * product or adds one unit to the local cart. Most handlers read mData, which stays null until the
 * product request succeeds.
 */
package com.quaratia.gwst.app.activity.integrate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.adapter.integrate.IProductDetailAdapter;
import com.quaratia.gwst.app.bean.CartItemBean;
import com.quaratia.gwst.app.bean.IProductDetailBean;
import com.quaratia.gwst.app.bean.SellerCommBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.database.DBManager;
import com.quaratia.gwst.app.database.ShopCartHandler;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;
import com.quaratia.gwst.app.widget.dialog.ShopTypeDialog;
import com.quaratia.gwst.app.widget.xlistview.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换商品详情
 */
public class IProductDetailActivity extends BaseActivity {

	/**
	 * Intent extra key under which callers pass the integer product id; initDatas falls back to -1
	 * when it is absent.
	 */
	public static final String PID_KEY = "PID_KEY";

	private XListView xlistview;

	private IProductDetailAdapter mAdapter;

	private SellerCommBean commBean;

	/**
	 * Passed to onComplete so the list can end the matching kind of refresh; only firstLoad
	 * assigns it, so it stays ON_FIRST_REFRESH afterwards.
	 */
	private int state;

	/**
	 * Product parsed from the latest successful detail response; replaced on each pull-to-refresh
	 * that succeeds.
	 */
	private IProductDetailBean mData;

	/**
	 * Seeded from this product's cart row in initDatas and bumped by the cart button; the badge is
	 * drawn from the database, not from this value.
	 */
	private int num = 0;

	private TextView cartCountTxt;

	private ShopTypeDialog mTypeDialog;

	/**
	 * Product id from the intent, or -1 when the extra is missing; it is sent as is to every
	 * request.
	 */
	private int pid;

	private LoadingDialog mLoadingdialog;

	private ImageView favBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_order_iseller_detail);
		initNav("商品详情", true, true);
		initView();
		firstLoad();
	}

	/**
	 * Adds or removes one unit of the product in the local cart table, then redraws the badge. A
	 * negative type decrements: a row at num 1 is deleted rather than left at 0, and a missing row
	 * is ignored. Any other type increments an existing row or inserts a new one with num 1 and
	 * the spec id currently chosen in the dialog. Example: num 3 with type -1 becomes 2.
	 */
	private void refreshCart(IProductDetailBean data, int type) {
		ShopCartHandler handler = DBManager.getInstance(mContext)
				.getShopCartHandler();

		CartItemBean cart = handler.getCartItem(data.getPid());

		if (type < 0) {
			if (cart != null) {
				if (cart.getNum() - 1 == 0) {
					handler.delCartItem(data.getPid());
				} else {
					cart.setNum(cart.getNum() - 1);
					handler.updateCartItem(cart);
				}
			}
		} else {
			if (cart != null) {
				cart.setNum(cart.getNum() + 1);
				handler.updateCartItem(cart);
			} else {
				CartItemBean cartItemBean = new CartItemBean();
				cartItemBean.setId(data.getPid());
				cartItemBean.setImg(data.getImg());
				cartItemBean.setNum(1);
				cartItemBean.setPrice(data.getPrice());
				cartItemBean.setTitle(data.getTitle());
				cartItemBean.setSid(mTypeDialog.sid);
				handler.addCartItem(cartItemBean);
			}
		}

		// Read after the write so the badge includes this change; here it shows the whole cart's
		// count, and zero hides the badge instead of showing "0".
		int count = DBManager.getInstance(mContext).getShopCartHandler()
				.getCount();

		if (count > 0) {
			cartCountTxt.setText(String.valueOf(count));
			cartCountTxt.setVisibility(View.VISIBLE);
		} else {
			cartCountTxt.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initView() {
		mTypeDialog = new ShopTypeDialog(mContext);
		mLoadingdialog = new LoadingDialog(mContext);
		mAdapter = new IProductDetailAdapter(mContext);
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Both requests reload, but only the detail request ends the refresh through
				// onComplete.
				loadCommData();
				loadData();
			}

			@Override
			public void onLoadMore() {

			}
		});
		mTypeDialog.setOnYiyuanClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Payment gets the full product plus the spec id and quantity picked in the
				// dialog.
				Intent intent = AppIntent.getIntegratePayActivity(mContext);
				intent.putExtra("DATA_KEY", mData);
				intent.putExtra("BUYNUMORDER_KEY",
						mData.getBuyNumOrder());
				intent.putExtra("SPECID", mTypeDialog.sid);
				intent.putExtra("SPECNUM", mTypeDialog.getNum());
				intent.putExtra("ISHOT", mData.getIshot());
				startActivity(intent);
				mTypeDialog.dismiss();
			}
		});

		mTypeDialog.setOnCartClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Exactly one unit is added, whatever quantity the dialog shows.
				num += 1;

				refreshCart(mData, 1);
				mAdapter.notifyDataSetChanged();

				mTypeDialog.dismiss();
			}
		});

		mAdapter.setOnIsellerDetailListener(new IProductDetailAdapter.OnIsellerDetail() {

			@Override
			public void onSubmit(String specsId) {

				// A null uid means not logged in. Otherwise the dialog opens only when the product
				// has at least one spec, so a product with none does nothing here.
				if (MyApp.uid == null) {
					startActivity(AppIntent.getLoginActivity(mContext));
				} else {
					if (mData.getSpecsArr().size() > 0) {
						mTypeDialog.updateData(mData);
						mTypeDialog.show();
					}
				}
			}

			@Override
			public void onSellerDetail(int sellerId) {

				Intent intent = AppIntent.getISellerDetailActivity(mContext);
				intent.putExtra("SID_KEY", sellerId);
				startActivity(intent);

			}

			@Override
			public void onDetail(String content) {

				Intent intent = AppIntent.getInnerWebActivity(mContext);
				intent.putExtra("KEY_URL", content);
				intent.putExtra("KEY_TITLE", "详情");
				startActivity(intent);
			}

			@Override
			public void onComm() {
				Intent intent = AppIntent
						.getEvaluateDetailActivity(mContext);
				// commBean is whatever loadCommData last stored.
				intent.putExtra("KEY_DATA", commBean);
				intent.putExtra("PID_KEY",
						mData.getPid());
				intent.putExtra("KEY_EVALSTAR",
						String.valueOf(mData.getEvalStar()));
				startActivity(intent);
			}

			@Override
			public void onCall(String tel) {
				submitCall(tel);
			}
		});

		favBtn = (ImageView) findViewById(R.id.collectIcon);

		favBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same login gate. Taps before the product loads are ignored, since the collected
				// flag is not yet known.
				if (MyApp.uid == null) {
					startActivity(AppIntent
							.getLoginActivity(mContext));
				} else {
					if (mData != null) {
						if (mData.getIsColl() == 0) {// 收藏
							collect();

						} else {// 取消收藏
							deleteCollect(mData.getCollectId());
						}
					}

				}
			}
		});

		findViewById(R.id.Nav_Share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onShare();
			}
		});

		cartCountTxt = (TextView) findViewById(R.id.TextView_cart_count);

		findViewById(R.id.Btn_cart).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(AppIntent
						.getShopCartActivity(mContext));

			}
		});
	}

	@Override
	protected void initDatas() {

		// Read first because the cart lookup and both requests all depend on it.
		pid = getIntent().getIntExtra(PID_KEY, -1);

		CartItemBean data = DBManager.getInstance(mContext)
				.getShopCartHandler().getCartNum(pid);
		if (data != null) {
			// Unlike refreshCart, the badge starts with this product's own quantity rather than
			// the cart total.
			cartCountTxt.setText(String.valueOf(data.getNum()));
			cartCountTxt.setVisibility(View.VISIBLE);
			num = data.getNum();
		} else {
			num = 0;
			cartCountTxt.setVisibility(View.GONE);
		}

		loadCommData();
		loadData();
	}

	private void firstLoad() {
		// Set before the first refresh and the loads so every callback sees the first-refresh
		// state.
		state = AppConfig.ON_FIRST_REFRESH;
		xlistview.fisrtRefresh();
		initDatas();
	}

	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).loadBuyProductView(pid,
				new DefaultAsyncCallback(mContext) {

					@Override
					public void onSuccess(String res) {
						super.onSuccess(res);
						doRes(res);
					}

					@Override
					public void onFail(int errorNo, String res) {
						super.onFail(errorNo, res);
						// Ends the list refresh on failure too, so the refresh indicator does not
						// stay.
						onComplete(xlistview, state);
					}

					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						// first load waits briefly before the request starts
						if (state == AppConfig.ON_FIRST_REFRESH) {
							try {
								Thread.sleep(1000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Only a success code replaces mData, sets the collect icon (isColl 0 means not collected) and
	 * feeds the adapter. Any other code keeps the previous data on screen, and malformed JSON
	 * shows a toast. The finally block ends the refresh in all of these cases.
	 */
	private void doRes(String res) {
		try {
			JSONObject json = new JSONObject(res);
			if (json.getInt("code") == AppCode.CODE_SUCCESS) {
				String data = json.getJSONObject("data")
						.getString("obj");
				Gson gson = new Gson();
				mData = gson.fromJson(data, IProductDetailBean.class);
				favBtn.setImageResource(mData.getIsColl() == 0 ? R.drawable.icon_fav_uncollect : R.drawable.collect_icon);
				mAdapter.setData(mData);
			}
		} catch (JSONException e) {
			Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();
		} finally {
			onComplete(xlistview, state);
		}
	}

	/**
	 * Requests comments for pid, passing "1" and 0 as given. Success stores the bean for onComm
	 * and hands it to the adapter. A failed request or bad JSON silently keeps the earlier bean.
	 * This request never ends the list refresh.
	 */
	private void loadCommData() {
		AsyncHttpClientUtil.getInstance(mContext).loadBuyProductsComm(
				pid,
				"1",
				0,
				new DefaultAsyncCallback(mContext) {

					@Override
					public void onSuccess(String res) {
						super.onSuccess(res);
						try {
							JSONObject json = new JSONObject(res);
							if (json.getInt("code") == AppCode.CODE_SUCCESS) {
								String data = json
										.getString("data");
								Gson gson = new Gson();
								commBean = gson.fromJson(data, SellerCommBean.class);
								mAdapter.setSellerComm(commBean);
							}
						} catch (JSONException e) {
						}
					}
				});
	}

	/**
	 * Sends an add-collect request with type "2" for pid. The loading dialog is shown here and
	 * handed to the callback. On success the flag flips to 1 and the returned collect id is
	 * stored, since deleteCollect needs it later. The server's msg is toasted whatever the code.
	 */
	private void collect() {
		mLoadingdialog.show();
		AsyncHttpClientUtil.getInstance(mContext).addCollect(String.valueOf(2), pid,
				new DefaultAsyncCallback(mContext, mLoadingdialog) {

					@Override
					public void onSuccess(String res) {
						super.onSuccess(res);
						try {
							JSONObject json = new JSONObject(res);
							if (json.getInt("code") == AppCode.CODE_SUCCESS) {
								favBtn.setImageResource(R.drawable.collect_icon);
								mData.setIsColl(1);
								mData.setCollectId(json
										.getJSONObject("data").getJSONObject("obj").getString("id"));
							}
							Toast.makeText(mContext,
									json.getString("msg"),
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
						}
					}
				});
	}

	/**
	 * On success the flag returns to 0, so the next tap collects again. The stale collect id stays
	 * in mData until the next collect replaces it.
	 */
	private void deleteCollect(String id) {
		mLoadingdialog.show();
		AsyncHttpClientUtil.getInstance(mContext).delCollect(id,
				new DefaultAsyncCallback(mContext, mLoadingdialog) {

					@Override
					public void onSuccess(String res) {
						super.onSuccess(res);
						try {
							JSONObject json = new JSONObject(res);
							if (json.getInt("code") == AppCode.CODE_SUCCESS) {
								favBtn.setImageResource(R.drawable.icon_fav_uncollect);
								mData.setIsColl(0);
							}
							Toast.makeText(mContext,
									json.getString("msg"),
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
						}
					}
				});
	}

	private void submitCall(final String tel) {
		// Asks for confirmation before dialing; the null negative listener just closes the dialog.
		new AlertDialog.Builder(this).setMessage("是否拨打 " + tel + " ？")
				.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(AppIntent.toTel(tel));
					}
				}).setNegativeButton("取消", null).show();
	}

	private void onShare() {
		// nothing to share until the product has loaded
		if (mData == null) {
			return;
		}

		// Builds the share card from the loaded product: sname as title, its link as both title
		// and site URL, its content as text and its first image.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setTitle(mData.getSname());
		oks.setTitleUrl(mData.getLink());
		oks.setText(mData.getContent());
		oks.setUrl("http://app.example/download/");
		oks.setSite(getString(R.string.app_name));
		oks.setImageUrl(mData.getImgs().get(0));
		oks.setSiteUrl(mData.getLink());

		oks.show(IProductDetailActivity.this);
	}

}
