/*
 * A bottom-anchored dialog with five cyclic wheels for year, month, day, hour and minute, built
 * like the date dialog but reporting only the time. onChanged stores each wheel's value in a
 * field; submit sends the hour and minute to the listener, then dismisses. The listener must be
 * set before submit is pressed, since the click calls it without a check.
 */
package com.quaratia.gwst.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.widget.wheelview.OnWheelChangedListener;
import com.quaratia.gwst.app.widget.wheelview.WheelView;
import com.quaratia.gwst.app.widget.wheelview.adapter.NumericWheelAdapter;

import java.util.Calendar;

public class ChooseDateTimeDialog extends Dialog implements
		OnWheelChangedListener {
	private Context mContext;

	private int mSelectDay;
	private int mSelectYear;
	private int mSelectMonth;
	private int mSelectHour;
	private int mSelectMinute;

	private ChooseDateDialogListener onChooseDateDialogListener;

	public interface ChooseDateDialogListener {
		/**
		 * Hour is 0 to 23 and minute 0 to 59, both taken straight from the wheel index.
		 */
		void onSubmitClick(int mSelectHour, int mSelectMinute);
	}

	public void setOnChooseDateDialogListener(
			ChooseDateDialogListener onChooseDateDialogListener) {
		this.onChooseDateDialogListener = onChooseDateDialogListener;
	}

	public ChooseDateTimeDialog(Context context) {
		super(context, R.style.LoadingDialog);
		this.mContext = context;
		initView();
	}

	private void initView() {
		View dialogView = LayoutInflater.from(mContext).inflate(
				R.layout.choosedate_time_dialog_view, null);
		getWindow().setGravity(Gravity.BOTTOM);

		int width = ScreenUtil.getScreenWidth(mContext);
		// Full screen width by half of it as height, e.g. 1080 by 540 pixels.
		setContentView(dialogView, new ViewGroup.LayoutParams(width, width / 2));

		WheelView yearView = (WheelView) dialogView.findViewById(R.id.yearView);
		WheelView monthView = (WheelView) dialogView
				.findViewById(R.id.monthView);
		WheelView dayView = (WheelView) dialogView.findViewById(R.id.dayView);
		WheelView hourView = (WheelView) dialogView.findViewById(R.id.hourView);
		WheelView minuteView = (WheelView) dialogView
				.findViewById(R.id.minuteView);

		// Only the year gets a start value; the other fields stay 0 until their wheels move.
		mSelectYear = 1970;
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(mContext,
				1970, currentYear);
		yearAdapter.setLabel("年");
		yearView.setViewAdapter(yearAdapter);
		yearView.addChangingListener(this);
		yearView.setCyclic(true);

		// Month and day adapters start at 0, so index equals the shown number and onChanged stores
		// newValue as is; month spans 13 entries (0 to 12) and day 32 (0 to 31).
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(mContext, 0,
				12);
		monthAdapter.setLabel("月");
		monthView.setViewAdapter(monthAdapter);
		monthView.addChangingListener(this);
		monthView.setCyclic(true);

		NumericWheelAdapter dayAdapter = new NumericWheelAdapter(mContext, 0,
				31);
		dayAdapter.setLabel("日");
		dayView.setViewAdapter(dayAdapter);
		dayView.addChangingListener(this);
		dayView.setCyclic(true);

		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(mContext, 0,
				23);
		hourAdapter.setLabel("时");
		hourView.setViewAdapter(hourAdapter);
		hourView.addChangingListener(this);
		hourView.setCyclic(true);

		NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(mContext,
				0, 59);
		minuteAdapter.setLabel("分");
		minuteView.setViewAdapter(minuteAdapter);
		minuteView.addChangingListener(this);
		minuteView.setCyclic(true);
		findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The date fields are not part of this call; only the two time values leave the
				// dialog.
				onChooseDateDialogListener.onSubmitClick(mSelectHour,
						mSelectMinute);
				dismiss();
			}
		});
	}

	/**
	 * Wheels are matched by view id; a change from an unlisted wheel is ignored.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.dayView:
			mSelectDay = newValue;
			break;
		case R.id.hourView:
			mSelectHour = newValue;
			break;
		case R.id.minuteView:
			mSelectMinute = newValue;
			break;
		case R.id.monthView:
			mSelectMonth = newValue;
			break;
		case R.id.yearView:
			// Year index 51 maps to 2021, since the year adapter starts at 1970 and ends at the
			// current year.
			mSelectYear = newValue + 1970;
			break;
		}
	}

}
