/*
 * A bottom-anchored dialog with five cyclic wheels for year, month, day, hour and minute. Each
 * wheel reports moves to onChanged, which turns the wheel index into a number and stores it in one
 * of five fields. The submit button joins those fields into one date text, hands it to the
 * registered listener, then closes the dialog.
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

public class ChooseDateDialog extends Dialog implements OnWheelChangedListener {
	private Context mContext;

	private int mSelectDay;
	private int mSelectYear;
	private int mSelectMonth;
	private int mSelectHour;
	private int mSelectMinute;

	private ChooseDateDialogListener onChooseDateDialogListener;

	public interface ChooseDateDialogListener {
		void onSubmitClick(String time);
	}

	public void setOnChooseDateDialogListener(
			ChooseDateDialogListener onChooseDateDialogListener) {
		this.onChooseDateDialogListener = onChooseDateDialogListener;
	}

	public ChooseDateDialog(Context context) {
		super(context, R.style.LoadingDialog);
		this.mContext = context;
		initView();
	}

	private void initView() {
		View dialogView = LayoutInflater.from(mContext).inflate(
				R.layout.choosedate_dialog_view, null);
		getWindow().setGravity(Gravity.BOTTOM);

		int width = ScreenUtil.getScreenWidth(mContext);
		// The content gets the full screen width and half of it as height, so a 1080-pixel-wide
		// screen yields a 1080 by 540 view.
		setContentView(dialogView, new ViewGroup.LayoutParams(width, width / 2));

		WheelView yearView = (WheelView) dialogView.findViewById(R.id.yearView);
		WheelView monthView = (WheelView) dialogView
				.findViewById(R.id.monthView);
		WheelView dayView = (WheelView) dialogView.findViewById(R.id.dayView);
		WheelView hourView = (WheelView) dialogView.findViewById(R.id.hourView);
		WheelView minuteView = (WheelView) dialogView
				.findViewById(R.id.minuteView);

		// The year, month and day wheels start at index 0, which shows 1970, 1 and 1, so these
		// defaults match them until the wheels move. Hour and minute start at 0 and change only
		// through onChanged.
		mSelectYear = 1970;
		mSelectMonth = 1;
		mSelectDay = 1;
		// Years run from 1970 to the current year as read when the dialog is built, so index 0 is
		// 1970 and index n is 1970 + n.
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(mContext,
				1970, currentYear);
		yearAdapter.setLabel("年");
		yearView.setViewAdapter(yearAdapter);
		yearView.addChangingListener(this);
		yearView.setCyclic(true);

		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(mContext, 1,
				12);
		monthAdapter.setLabel("月");
		monthView.setViewAdapter(monthAdapter);
		monthView.addChangingListener(this);
		monthView.setCyclic(true);

		NumericWheelAdapter dayAdapter = new NumericWheelAdapter(mContext, 1,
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
				// Numbers are joined as plain ints with no zero padding, so 9:05 on 7 March 2021
				// becomes "2021-3-7 9:5".
				String time = mSelectYear + "-" + mSelectMonth + "-"
						+ mSelectDay + " " + mSelectHour + ":" + mSelectMinute;
				// The listener is called without a null check, so setOnChooseDateDialogListener
				// must run before the user can press submit.
				onChooseDateDialogListener.onSubmitClick(time);
				dismiss();
			}
		});
	}

	/**
	 * Only the five wheel ids are handled; a change from any other wheel is ignored.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Wheels are told apart by view id. For hour and minute, the stored value is the wheel
		// index, which equals the shown number because those adapters start at 0; month and day
		// adapters start at 1.
		switch (wheel.getId()) {
		case R.id.dayView:
			// Day index 6 gives day 7; likewise month index 2 gives month 3.
			mSelectDay = newValue + 1;
			break;
		case R.id.hourView:
			mSelectHour = newValue;
			break;
		case R.id.minuteView:
			mSelectMinute = newValue;
			break;
		case R.id.monthView:
			mSelectMonth = newValue + 1;
			break;
		case R.id.yearView:
			// Year index 51 gives 1970 + 51 = 2021, matching the year adapter that starts at 1970.
			mSelectYear = newValue + 1970;
			break;
		}
	}

}
