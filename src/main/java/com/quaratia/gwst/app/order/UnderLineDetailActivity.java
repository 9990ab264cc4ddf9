/*
 * Shows one offline order. onCreate builds the layout and loading dialog, reads the OID and TYPE
 * extras, shows the dialog and requests the order detail. On a success code, Gson turns the
 * response's data into a LineDetailBean, and showDetail fills the text fields, maps the pay type
 * to a label and adds one thumbnail per comma-separated image entry; on any other code, the
 * server's msg appears as a toast.
 */
package com.quaratia.gwst.app.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.order.bean.LineDetailBean;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线下订单详情, 按 OID 和 TYPE 加载
 */
public class UnderLineDetailActivity extends BaseActivity {

	public static final String OID = "OID";
	public static final String TYPE = "TYPE";

	private LoadingDialog mLoadingDialog;
	private String oid;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_under_line_detail);
		initNav("订单详情");
		// initView must run before initDatas, because initDatas shows mLoadingDialog, which
		// initView creates.
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(mContext);
	}

	@Override
	protected void initDatas() {
		// getStringExtra returns null when an extra is absent; both values go to the request
		// unchecked.
		oid = getIntent().getStringExtra(OID);
		type = getIntent().getStringExtra(TYPE);
		mLoadingDialog.show();
		loadDetail();
	}

	private void loadDetail() {
		AsyncHttpClientUtil.getInstance(mContext).LoadUnderOrderDetail(type, oid,
				new DefaultAsyncCallback(mContext, mLoadingDialog) {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// getInt and getString throw JSONException when a key is missing; the
							// catch below only prints the stack trace, so the screen keeps its
							// layout defaults.
							if (json.getInt("code") == AppCode.CODE_SUCCESS) {
								LineDetailBean bean = new Gson().fromJson(json.getString("data"),
										LineDetailBean.class);
								showDetail(bean);
							} else {
								Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Null text becomes an empty string, so missing fields show blank.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text == null ? "" : text);
	}

	private void showDetail(LineDetailBean bean) {
		setText(R.id.tv_oid, bean.getOid());
		setText(R.id.tv_time, bean.getCreateDate());
		setText(R.id.tv_phone, bean.getPhone());
		setText(R.id.tv_name, bean.getUserName());
		setText(R.id.tv_product, bean.getProductName());
		setText(R.id.tv_num, bean.getNum());
		// Price and total are shown as the bean's strings with a ¥ prefix; no number formatting is
		// applied.
		setText(R.id.tv_price, "¥" + bean.getPrice());
		setText(R.id.tv_total, "¥" + bean.getTotalPrice());
		setText(R.id.tv_paytype, payTypeName(bean.getPayType()));
		setText(R.id.tv_remarks, bean.getRemarks());

		LinearLayout imgsView = (LinearLayout) findViewById(R.id.ll_imgs);
		// Clears earlier tiles first, so calling showDetail again does not duplicate the images.
		imgsView.removeAllViews();
		if (!TextUtil.isEmpty(bean.getImgs())) {
			// Each tile is a square, a sixth of the screen width minus getPixel(mContext, 4); e.g.
			// a screen 1080 wide with getPixel returning 12 gives 180 - 12 = 168.
			int width = ScreenUtil.getScreenWidth(mContext) / 6 - ScreenUtil.getPixel(mContext, 4);
			// String.split drops trailing empty strings, so "a,b," gives two tiles, but an empty
			// entry in the middle, as in "a,,b", still gives a tile with an empty address.
			for (String img : bean.getImgs().split(",")) {
				View item = LayoutInflater.from(mContext).inflate(R.layout.item_order_image, null);
				// Hides the delete control so the tiles are display only.
				item.findViewById(R.id.img_delete).setVisibility(View.GONE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				params.setMargins(0, 0, ScreenUtil.getPixel(mContext, 3), 0);
				item.setLayoutParams(params);
				ImageLoader.getInstance().displayImage(img.trim(), (ImageView) item.findViewById(R.id.img_conent));
				imgsView.addView(item);
			}
		}
		// The image section is hidden whenever no tile was added, which covers an imgs value that
		// TextUtil.isEmpty rejects.
		findViewById(R.id.imgs_con).setVisibility(imgsView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 与线下做单的支付方式一致: 1 支付宝, 5 微信, 2 银联, 空 余额支付
	 */
	private String payTypeName(String payType) {
		if ("1".equals(payType)) {
			return "支付宝";
		}
		if ("5".equals(payType)) {
			return "微信";
		}
		if ("2".equals(payType)) {
			return "银联";
		}
		// Any other non-empty code is shown as its raw value, e.g. "3" appears as 3.
		return TextUtil.isEmpty(payType) ? "余额支付" : payType;
	}
}
