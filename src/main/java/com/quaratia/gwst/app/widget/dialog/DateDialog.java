/*
 * A bottom-anchored dialog holding a ListView backed by a StoreDateAdapter; the listener set later
 * supplies the adapter's own item listener.
 */
package com.quaratia.gwst.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ListView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.adapter.store.StoreDateAdapter;
import com.quaratia.gwst.app.util.ScreenUtil;

public class DateDialog extends Dialog {
	private StoreDateAdapter mAdapter;

	/**
	 * getStoreDateListener is read once here, so a listener that later returns a different one has
	 * no effect on the adapter.
	 */
	public void setOnDateDiaListener(DateDiaListener onDateDiaListener) {
		this.onDateDiaListener = onDateDiaListener;
		mAdapter.setOnStoreDateListener(onDateDiaListener
				.getStoreDateListener());
	}

	private DateDiaListener onDateDiaListener;

	public interface DateDiaListener {
		StoreDateAdapter.StoreDateListener getStoreDateListener();
	}

	public DateDialog(Context context) {
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.view_dialog_date);
		ListView listView = (ListView) findViewById(R.id.listview);
		mAdapter = new StoreDateAdapter(context);
		listView.setAdapter(mAdapter);
		int width = ScreenUtil.getScreenWidth(context);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		layoutParams.width = width;
		// Height is width × 100 / 169, e.g. 1080 gives 108000 / 169 = 639 after integer division.
		layoutParams.height = width * 100 / 169;
	}
}
