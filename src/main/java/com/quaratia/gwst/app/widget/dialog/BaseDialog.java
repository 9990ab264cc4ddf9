/*
 * Base for bottom-anchored dialogs. show and dismiss check dialog for null and for its showing
 * state, so repeat calls do nothing. A subclass that builds dialog can pass it to
 * setDialogLocation before showing it.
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

/**
 * 子类创建 dialog 并设置内容；取消和确定按钮 (R.id.cancel、R.id.ok) 点击后关闭
 */
public class BaseDialog implements View.OnClickListener {
	protected Context mContext;
	protected Dialog dialog;

	public BaseDialog(Context context) {
		this.mContext = context;
	}

	/**
	 * 贴底、与屏同宽
	 */
	protected void setDialogLocation(Context context, Dialog dialog) {
		// The window is read from the dialog, and setAttributes is needed for the new width to
		// take effect.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ScreenUtil.getScreenWidth(context);
		window.setAttributes(lp);
	}

	public void show() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Other ids fall through with no action.
		if (v.getId() == R.id.cancel || v.getId() == R.id.ok) {
			dismiss();
		}
	}
}
