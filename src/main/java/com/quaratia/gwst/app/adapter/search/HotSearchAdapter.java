/*
 * Shows hot search keywords as fixed-size gray tiles and passes a tapped keyword to a registered
 * listener. Each tile is a TextView built once per position and kept in a map. Later getView calls
 * return that same view and only rebind its click handler, and convertView is not used.
 */
package com.quaratia.gwst.app.adapter.search;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotSearchAdapter extends BaseAdapter {

	private List<String> mData;
	private Context mContext;
	private HotSearchLisListener onHotSearchLisListener;
	/**
	 * Views keyed by position. The map is never cleared, so a tile keeps the text it was built
	 * with even if mData changes.
	 */
	private Map<Integer, View> map = new HashMap<Integer, View>();
	private int w = 0;

	public HotSearchAdapter(List<String> mData, Context mContext) {
		this.mData = mData;
		this.mContext = mContext;
		// Tile width fits four per row after five gaps of getPixel(mContext, 3). For example, a
		// width of 1080 and a gap of 9 give (1080 - 45) / 4 = 258.
		this.w = (ScreenUtil.getScreenWidth(mContext) - 5 * ScreenUtil.getPixel(mContext, 3)) / 4;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String info = mData.get(position);
		View view;
		if (map.containsKey(position)) {
			view = map.get(position);
		} else {
			TextView tv = new TextView(mContext);
			tv.setTextColor(Color.parseColor("#949494"));
			// Height is w * 100 / 325 in integer math, so 258 gives 79.
			tv.setLayoutParams(new AbsListView.LayoutParams(w, w * 100 / 325));
			tv.setGravity(Gravity.CENTER);
			tv.setText(info);
			tv.setBackgroundResource(R.drawable.gray_bg);
			view = tv;
			map.put(position, view);
		}
		// The handler is set on every call so it captures the text at this position. While no
		// listener is set, a tap does nothing.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onHotSearchLisListener != null) {
					onHotSearchLisListener.onClick(info);
				}

			}
		});
		return view;
	}

	public interface HotSearchLisListener {
		public void onClick(String info);
	}

	public void setOnHotSearchLisListener(HotSearchLisListener onHotSearchLisListener) {
		this.onHotSearchLisListener = onHotSearchLisListener;
	}
}
