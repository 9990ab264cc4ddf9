/*
 * A centered, cancelable confirm dialog that shows a points text and one tappable view; callers
 * attach the tap listener and set the text after construction, since initViews creates both views
 * in either constructor.
 */
package com.quaratia.gwst.app.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.util.ScreenUtil;

public class ConfirmDialog extends Dialog {
	private TextView tv_true,tv_content;
	public ConfirmDialog(Context context) {
		super(context, R.style.AlertDialog1);
		initViews();
	}

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		initViews();
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm, null);
		setContentView(rootView);
		setCancelable(true);

		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Three quarters of the screen width, e.g. 1080 × 3 / 4 = 810 pixels; multiplying before
		// dividing keeps integer division from losing more.
		lp.width = ScreenUtil.getScreenWidth(getContext()) * 3 / 4;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);

		tv_true = (TextView) rootView.findViewById(R.id.tv_true);
		tv_content = (TextView) rootView.findViewById(R.id.tv_content);
	}

	public void setOnTrueClickListener(View.OnClickListener listener) {
		tv_true.setOnClickListener(listener);
	}

	/**
	 * Prefixes the given content with a fixed label before display.
	 */
	public void setConent(String content){
		tv_content.setText("可兑换积分："+content);
	}
}
