/*
 * A centered, cancelable dialog wrapping a caller-supplied view at half the screen width with
 * content height.
 */
package com.quaratia.gwst.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.util.ScreenUtil;

public class EditDialog extends Dialog {

	public EditDialog(Context context, View view) {
		super(context, R.style.TopDialog);
		initView(view);
	}

	private void initView(View view) {
		setContentView(view);
		setCancelable(true);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The cast truncates, so an odd width such as 1081 gives 540.5 and then 540 pixels.
		lp.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.5);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
	}
}
