/*
 * Android screen where a store publishes a new promotion or edits an existing one. A promotion is
 * either an order discount (type 1) or an amount taken off a total price (type 2), with a daily
 * time window and a valid date range. onCreate builds the views and listeners, then initDatas
 * reads the launch intent. When the status extra is 2 and an id is present, the stored promotion
 * is fetched, parsed with Gson and written into the form by setData; a parameter request runs
 * every time. The fields type, isAllDay and promotionId are shared by the form listeners and
 * savePromotion, and the screen closes once the server answers with the success code.
 */
package com.quaratia.gwst.app.activity.store;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.EditPromotionBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.DateTimeUtil;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.dialog.ChooseDateTimeDialog;
import com.quaratia.gwst.app.widget.dialog.ChooseDateTimeDialog.ChooseDateDialogListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * 发布或编辑优惠信息
 */
public class EditPromotionActivity extends BaseActivity implements OnClickListener {

	/**
	 * Its selected state means the all-day window. A click toggles it, setData sets it, and
	 * onClick reads it to block the time dialogs.
	 */
	private View allDayBtn;
	private TextView startTime_tv, endTime_tv, startDate_tv, endDate_tv;
	private EditText et_discount, ed_cutPrice, ed_totalPrice;
	private LinearLayout ll_cut_price;
	/**
	 * Stays 0 until a radio button becomes checked, either by the user or through setData. Submit
	 * rejects 0 with the choose-rule-type toast.
	 */
	private int type; // 规则类型
	private PopupWindow mPopupWindow;
	/**
	 * Date text from the last accepted pick, built as year-month-day without zero padding, so
	 * March 5 ends in "-3-5".
	 */
	private String userfulTime;
	private ChooseDateTimeDialog mStartDateDialog, mStopDateDialog;
	private RadioButton discount_radio;
	private RadioButton cut_radio;
	private String promotionId;
	/**
	 * Only 2 triggers loading an existing promotion. Other values, including the default 0, leave
	 * promotionId null, and savePromotion sends it as is.
	 */
	private int status;
	public static final String KEY_ID = "KEY_ID";
	public static final String KEY_STATUS = "KEY_STATUS";

	/**
	 * Kept in step with allDayBtn by loadIfTime and setData. The starting value "1" matches the
	 * button's initial unselected state.
	 */
	private String isAllDay = "1";// "0"-全天(00:00~24:00) "1"-自选时间段
	/**
	 * Filled from data.minPercent when LoadParam succeeds; it stays 0 if that request fails.
	 */
	private double minPercent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_edit_promotion);
		initNav("发布优惠");
		// initView must run before initDatas, because setData writes into views that initView
		// looks up.
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		allDayBtn = findViewById(R.id.recommend_Btn);
		startTime_tv = (TextView) findViewById(R.id.startTime_tv);
		endTime_tv = (TextView) findViewById(R.id.endTime_tv);
		startDate_tv = (TextView) findViewById(R.id.startDate_tv);
		endDate_tv = (TextView) findViewById(R.id.endDate_tv);
		findViewById(R.id.startTime_view).setOnClickListener(this);
		findViewById(R.id.endTime_view).setOnClickListener(this);
		findViewById(R.id.startData_view).setOnClickListener(this);
		findViewById(R.id.endData_view).setOnClickListener(this);

		et_discount = (EditText) findViewById(R.id.et_discount);
		ll_cut_price = (LinearLayout) findViewById(R.id.ll_cut_price);
		ed_totalPrice = (EditText) findViewById(R.id.ed_totalPrice);
		ed_cutPrice = (EditText) findViewById(R.id.ed_cutPrice);

		discount_radio = (RadioButton) findViewById(R.id.discount_radio);
		cut_radio = (RadioButton) findViewById(R.id.cut_radio);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The rule type is chosen by comparing the checked button's label with "订单折扣"
				// (order discount). Any other label gives type 2, so changing that label text in
				// the layout changes which rule is picked.
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				if (rb.getText().equals("订单折扣")) {
					type = 1;
					et_discount.setVisibility(View.VISIBLE);
					ll_cut_price.setVisibility(View.GONE);
				} else {
					type = 2;
					et_discount.setVisibility(View.GONE);
					ll_cut_price.setVisibility(View.VISIBLE);
				}

			}
		});
		allDayBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles first so that loadIfTime reads the new state.
				allDayBtn.setSelected(!allDayBtn.isSelected());
				loadIfTime();

			}
		});

		mStartDateDialog = new ChooseDateTimeDialog(mContext);
		mStopDateDialog = new ChooseDateTimeDialog(mContext);
		// Pads hour and minute to two digits; for example 9 and 5 become "09:05".
		mStartDateDialog.setOnChooseDateDialogListener(new ChooseDateDialogListener() {

			@Override
			public void onSubmitClick(int hour, int minute) {
				mStartDateDialog.dismiss();
				String startHour = String.valueOf(hour);
				String startMinute = String.valueOf(minute);
				if (String.valueOf(hour).length() == 1) {
					startHour = "0" + String.valueOf(hour);
				}
				if (String.valueOf(minute).length() == 1) {
					startMinute = "0" + String.valueOf(minute);
				}
				startTime_tv.setText(startHour + ":" + startMinute);
			}
		});
		mStopDateDialog.setOnChooseDateDialogListener(new ChooseDateDialogListener() {

			@Override
			public void onSubmitClick(int hour, int minute) {
				mStopDateDialog.dismiss();
				String endHour = String.valueOf(hour);
				String endMinute = String.valueOf(minute);
				if (String.valueOf(hour).length() == 1) {
					endHour = "0" + String.valueOf(hour);
				}
				if (String.valueOf(minute).length() == 1) {
					endMinute = "0" + String.valueOf(minute);
				}
				// 结束时间 00:00 显示为 24:00
				if (endHour.equals("00") && endMinute.equals("00")) {
					endHour = "24";
				}
				endTime_tv.setText(endHour + ":" + endMinute);

			}
		});
		findViewById(R.id.submit_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the fields of the chosen type are read, and the others stay null when
				// passed to savePromotion. Validation stops at the first failing check, showing
				// one toast.
				String discountStr = null;
				String cutPriceStr = null;
				String totalPriceStr = null;
				if (type == 1) {
					discountStr = et_discount.getText().toString().trim();
					if (TextUtil.isEmpty(discountStr)) {
						Toast.makeText(mContext, "请输入折扣", Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						// The discount must parse as a number from 1 to 10 inclusive: "8.5"
						// passes, "0.5" or "12" fail. Non-numeric text is caught and gets the same
						// toast.
						if (Double.parseDouble(discountStr) < 1 || Double.parseDouble(discountStr) > 10) {
							Toast.makeText(mContext, "折扣范围1~10之间", Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (NumberFormatException e) {
						Toast.makeText(mContext, "折扣范围1~10之间", Toast.LENGTH_SHORT).show();
						return;
					}

				} else if (type == 2) {
					// For type 2 both amounts are only checked for being non-empty, not for being
					// numeric.
					cutPriceStr = ed_cutPrice.getText().toString().trim();
					totalPriceStr = ed_totalPrice.getText().toString().trim();
					if (TextUtil.isEmpty(totalPriceStr)) {
						Toast.makeText(mContext, "请输入金额", Toast.LENGTH_SHORT).show();
						return;
					}
					if (TextUtil.isEmpty(cutPriceStr)) {
						Toast.makeText(mContext, "请输入金额", Toast.LENGTH_SHORT).show();
						return;
					}

				} else {
					Toast.makeText(mContext, "请选择规则类型", Toast.LENGTH_SHORT).show();
					return;
				}
				// In all-day mode the time fields already hold 00:00 and 24:00, so the two time
				// checks pass without opening the dialogs.
				String startTime = startTime_tv.getText().toString().trim();
				String endTime = endTime_tv.getText().toString().trim();
				String startDate = startDate_tv.getText().toString().trim();
				String endDate = endDate_tv.getText().toString().trim();
				if (TextUtil.isEmpty(startTime)) {
					Toast.makeText(mContext, "请选择开始使用时间", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtil.isEmpty(endTime)) {
					Toast.makeText(mContext, "请选择结束使用时间", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtil.isEmpty(startDate)) {
					Toast.makeText(mContext, "请选择有效起始日期", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtil.isEmpty(endDate)) {
					Toast.makeText(mContext, "请选择有效截止日期", Toast.LENGTH_SHORT).show();
					return;
				}
				// The remark is always null.
				String remark = null;// 优惠备注（规则描述）
				savePromotion(startTime, endTime, startDate, endDate, remark, totalPriceStr, cutPriceStr, discountStr);

			}
		});

	}

	/**
	 * Selected means all-day: "0" and the fixed window 00:00–24:00. Unselected clears both times,
	 * so the user must pick them again in the dialogs before submit passes.
	 */
	protected void loadIfTime() {
		if (allDayBtn.isSelected()) {
			isAllDay = "0";
			startTime_tv.setText("00:00");
			endTime_tv.setText("24:00");
		} else {
			isAllDay = "1";
			startTime_tv.setText(null);
			endTime_tv.setText(null);
		}

	}

	/**
	 * Besides its arguments, this sends the current type, promotionId and isAllDay fields. A
	 * success code shows a toast and finishes the activity; any other code shows the server's msg.
	 * A JSON parse error is only printed, and the screen stays open.
	 */
	protected void savePromotion(String startTime, String endTime, String startDate, String endDate, String remark, String fullPrice, String minusPrice, String discount) {
		AsyncHttpClientUtil.getInstance(mContext).savePromotion(startTime, endTime, startDate, endDate, remark, fullPrice, minusPrice, discount, type, promotionId, isAllDay, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String json) {

				super.onSuccess(json);
				try {
					JSONObject jsonObj = new JSONObject(json);
					int code = jsonObj.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						String msg = jsonObj.getString("msg");
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void initDatas() {
		// Defaults to 0 when the extra is absent, which skips loading.
		status = getIntent().getIntExtra(KEY_STATUS, 0);
		if (status == 2) {
			promotionId = getIntent().getStringExtra(KEY_ID);
			if (promotionId != null && promotionId.length() > 0) {
				LoadUpData();
			}
		}
		// Issued right after LoadUpData without waiting for it, so the two asynchronous requests
		// run independently.
		LoadParam();

	}

	private void LoadParam() {
		AsyncHttpClientUtil.getInstance(mContext).LoadParam(new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				try {
					JSONObject jsonObj = new JSONObject(json);
					int code = jsonObj.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						JSONObject dataObj = jsonObj.getJSONObject("data");
						// The value is stored only; a non-success code shows the server msg
						// instead.
						minPercent = dataObj.getDouble("minPercent");
					} else {
						String msg = jsonObj.getString("msg");
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});

	}

	private void LoadUpData() {
		AsyncHttpClientUtil.getInstance(mContext).editPromotion(promotionId, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				try {
					JSONObject jsonObj = new JSONObject(json);
					int code = jsonObj.getInt("code");
					if (code == AppCode.CODE_SUCCESS) {
						// data is read as text and re-parsed. Its obj field is then taken as text
						// and mapped onto EditPromotionBean by Gson.
						JSONObject dataObj = new JSONObject(jsonObj.getString("data"));
						String objStr = dataObj.getString("obj");
						Gson gson = new Gson();
						EditPromotionBean bean = gson.fromJson(objStr, EditPromotionBean.class);
						setData(bean);
					} else {
						String msg = jsonObj.getString("msg");
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Type "1" selects the discount form, and any other value selects the cut-price form. Checking
	 * a radio inside the group fires the group listener, which also sets the type field. Only the
	 * amount fields of the chosen form are filled. An isAllDay value of 0 forces the fixed
	 * 00:00–24:00 window and ignores the bean's times.
	 */
	protected void setData(EditPromotionBean bean) {
		if (bean.getType().equals("1")) {
			discount_radio.setChecked(true);
			cut_radio.setChecked(false);
			et_discount.setVisibility(View.VISIBLE);
			ll_cut_price.setVisibility(View.GONE);
			et_discount.setText(bean.getDiscountPercent());
		} else {
			discount_radio.setChecked(false);
			cut_radio.setChecked(true);
			et_discount.setVisibility(View.GONE);
			ll_cut_price.setVisibility(View.VISIBLE);
			ed_totalPrice.setText(bean.getFullPrice());
			ed_cutPrice.setText(bean.getMinusPrice());
		}
		startDate_tv.setText(bean.getStartDate());
		endDate_tv.setText(bean.getEndDate());
		if (bean.getIsAllDay() == 0) {
			isAllDay = "0";
			allDayBtn.setSelected(true);
			startTime_tv.setText("00:00");
			endTime_tv.setText("24:00");
		} else {
			isAllDay = "1";
			allDayBtn.setSelected(false);
			startTime_tv.setText(bean.getStartTime());
			endTime_tv.setText(bean.getEndTime());
		}
	}

	/**
	 * Builds a new popup on every call. The type parameter shadows the field: 1 writes the start
	 * date, and any other value writes the end date.
	 */
	private void initPopuptWindow(final int type) {
		View mPopuptWindowView = getLayoutInflater().inflate(R.layout.view_popuptwindow_time, null, false);
		mPopupWindow = new PopupWindow(mPopuptWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT - ScreenUtil.getPixel(mContext, 100), true);
		final DatePicker mDatePicker = (DatePicker) mPopuptWindowView.findViewById(R.id.mDatePicker);
		mDatePicker.setCalendarViewShown(false);
		View submitBtn = mPopuptWindowView.findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int year = mDatePicker.getYear();
				// DatePicker months are zero-based, so 1 is added before building the date.
				int month = (mDatePicker.getMonth() + 1);
				int day = mDatePicker.getDayOfMonth();

				Calendar selectCldr = DateTimeUtil.getCalendar(year, month, day);
				Calendar nowCldr = DateTimeUtil.getCalendar();
				// The popup stays open when DateTimeUtil's calendar for the picked day is before
				// its current calendar, so the user can pick again.
				if (selectCldr.before(nowCldr)) {
					Toast.makeText(mContext, "请选择正确的时间", Toast.LENGTH_SHORT).show();
					return;
				}
				mPopupWindow.dismiss();
				StringBuilder sb = new StringBuilder();
				sb.append(year).append("-").append(month).append("-").append(day);
				userfulTime = sb.toString();
				if (type == 1) {
					startDate_tv.setText(userfulTime);
				} else {
					endDate_tv.setText(userfulTime);
				}

			}
		});
		View cancelBtn = mPopuptWindowView.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Time views do nothing while all-day is selected, because the window is fixed then. Date
		// views build a fresh popup anchored below the clicked view.
		switch (v.getId()) {
		case R.id.startTime_view:
			if (!allDayBtn.isSelected()) {
				mStartDateDialog.show();
			}
			break;
		case R.id.endTime_view:
			if (!allDayBtn.isSelected()) {
				mStopDateDialog.show();
			}
			break;
		case R.id.startData_view:
			initPopuptWindow(1);
			mPopupWindow.showAsDropDown(v);
			break;
		case R.id.endData_view:
			initPopuptWindow(2);
			mPopupWindow.showAsDropDown(v);
			break;
		default:
			break;
		}

	}
}
