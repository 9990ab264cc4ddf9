/*
 * Lets a user enter the total spent at a store and see which promotion applies before paying. On
 * start, the store id comes from the intent and loadData fetches the store's promotion list, which
 * setData shows in one of two sections depending on a flag. Each edit of the amount sends a
 * pricing request, and its result replaces the list with the matched promotion and the total to
 * pay. mDataBean holds the latest matched promotion and is what submit forwards; link, filled by
 * setData, is what the right nav button opens.
 */
package com.quaratia.gwst.app.activity.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.MyApp;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.AvailablePromotionBean;
import com.quaratia.gwst.app.bean.PromotionPayBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.TextUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailablePromotionActivity extends BaseActivity {
	/**
	 * Store id read from SID_KEY, or 0 if the extra is missing. It is sent with both requests and
	 * forwarded as KEY_SID.
	 */
	private int sid;
	public static final String SID_KEY = "SID_KEY";
	public static final String KEY_TITLE = "KEY_TITLE";
	private TextView submit_btn;
	private TextView price;
	private EditText inputPrice;
	private LinearLayout contains_ll;
	private LinearLayout contains_ll_cut;
	private LinearLayout ll_flag;
	private LinearLayout ll_flag_cut;

	/**
	 * Latest matched promotion. While it is null, submit only asks for the amount.
	 */
	private AvailablePromotionBean mDataBean;

	private String link;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_available_promotion);
		// Read before initNav because the nav bar shows it; it is also forwarded to the submit
		// screen.
		title = getIntent().getStringExtra(KEY_TITLE);
		initNav(title, true, true);
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		inputPrice = (EditText) findViewById(R.id.et_inputPrice);
		price = (TextView) findViewById(R.id.price_tv);
		submit_btn = (TextView) findViewById(R.id.Btn_submit);
		contains_ll = (LinearLayout) findViewById(R.id.contains_ll);
		contains_ll_cut = (LinearLayout) findViewById(R.id.contains_ll_cut);
		ll_flag = (LinearLayout) findViewById(R.id.ll_flag);
		ll_flag_cut = (LinearLayout) findViewById(R.id.ll_flag_cut);
		inputPrice.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke prices the whole trimmed text again. An empty field clears the
				// bean, resets the price to ¥0.00 and reloads the unpriced list, which undoes the
				// replacement made by upData.
				String priceStr = inputPrice.getText().toString().trim();
				if (!TextUtil.isEmpty(priceStr)) {
					setAvailablePromotion(priceStr);
					submit_btn.setBackgroundResource(R.drawable.login_btn_bg);
				} else {
					mDataBean = null;
					price.setText("¥0.00");
					loadData();
					submit_btn.setBackgroundResource(R.drawable.reg_btn_bg);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked first, so a logged-out user (MyApp.u empty) goes to login even
				// when an amount has been priced.
				if (TextUtil.isEmpty(MyApp.u)) {
					startActivity(AppIntent.getLoginActivity(mContext));
				} else if (mDataBean != null) {
					Intent mIntent = AppIntent.getPromotionSubmitActivity(mContext);
					mIntent.putExtra("KEY_SID", sid);
					mIntent.putExtra("KEY_TITLE", title);
					mIntent.putExtra("KEY_DATA", mDataBean);
					startActivity(mIntent);
				} else {
					Toast.makeText(mContext, "请输入到店消费总额", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	protected void addView(LinearLayout ll, AvailablePromotionBean mBean) {
		// Clears the container first, so the single matched promotion replaces any items loadData
		// put there. The cut shows as "-¥" followed by getMinus.
		ll.removeAllViews();
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_available_promotion_item, null);
		((TextView) v.findViewById(R.id.title)).setText(mBean.getTitle());
		((TextView) v.findViewById(R.id.cut_price)).setText("-¥" + mBean.getMinus());
		ll.addView(v);
	}

	protected void setAvailablePromotion(String priceStr) {
		AsyncHttpClientUtil.getInstance(mContext).availablePromotion(priceStr, sid, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(final String content) {
				super.onSuccess(content);
				// Cleared before parsing so that a failed or non-success response leaves no
				// promotion from an earlier amount.
				mDataBean = null;
				try {
					JSONObject jObject = new JSONObject(content);
					int code = jObject.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						JSONObject jOne = jObject.getJSONObject("data");
						String obj = jOne.getString("obj");
						mDataBean = new Gson().fromJson(obj, AvailablePromotionBean.class);
						// On any code other than 200 mDataBean stays null, so submit asks for the
						// amount again.
						upData(mDataBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void upData(AvailablePromotionBean mData) {
		price.setText("¥" + mData.getTotalPrice());
		addView(contains_ll, mData);
	}

	@Override
	protected void initDatas() {
		sid = getIntent().getIntExtra(SID_KEY, 0);
		loadData();
	}

	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).promotionPay(sid, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(final String content) {
				super.onSuccess(content);
				try {
					JSONObject jObject = new JSONObject(content);
					int code = jObject.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						String data = jObject.getString("data");
						PromotionPayBean mBean = new Gson().fromJson(data, PromotionPayBean.class);
						setData(mBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void setData(PromotionPayBean mBean) {
		// Kept for the right nav button, which reads it at click time and so gets the value from
		// the latest successful load.
		link = mBean.getObj().getLink();
		// Only the exact string "1" selects the title-only list in contains_ll. Any other flag
		// shows the title-and-content list in contains_ll_cut, and the other section is hidden.
		if (mBean.getObj().getFlag().equals("1")) {
			ll_flag.setVisibility(View.VISIBLE);
			ll_flag_cut.setVisibility(View.GONE);
			addItem(contains_ll, mBean.getItems());
		} else {
			ll_flag.setVisibility(View.GONE);
			ll_flag_cut.setVisibility(View.VISIBLE);
			addItemFlag(contains_ll_cut, mBean.getItems());
		}
	}

	private void addItemFlag(LinearLayout ll, List<PromotionPayBean.PromotionPayItemBean> items) {
		// Rows are cleared first, so reloading after the field is emptied does not duplicate them.
		ll.removeAllViews();
		for (PromotionPayBean.PromotionPayItemBean itemBean : items) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.view_available_pro_flag_item, null);
			((TextView) v.findViewById(R.id.title)).setText(itemBean.getTitle());
			((TextView) v.findViewById(R.id.content)).setText(itemBean.getContent());
			ll.addView(v);
		}
	}

	private void addItem(LinearLayout ll, List<PromotionPayBean.PromotionPayItemBean> items) {
		ll.removeAllViews();
		for (PromotionPayBean.PromotionPayItemBean itemBean : items) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.view_available_promotion_item, null);
			((TextView) v.findViewById(R.id.title)).setText(itemBean.getTitle());
			ll.addView(v);
		}
	}

	@Override
	protected void initNav(String title, boolean showLeft, boolean showRight) {
		((TextView) findViewById(R.id.Nav_Title)).setText(title);
		findViewById(R.id.nav_left).setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.nav_right).setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setText("优惠说明");
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getInnerWebActivity(mContext);
				intent.putExtra("KEY_URL", link);
				intent.putExtra(KEY_TITLE, "优惠说明");
				startActivity(intent);
			}
		});
	}
}
