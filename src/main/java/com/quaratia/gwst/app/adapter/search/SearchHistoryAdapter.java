/*
 * Lists past search strings read from SearchHandler as padded TextViews and passes a tapped entry
 * to a listener. The list starts empty and is filled only by notifyDataSetChanged. That method
 * reloads the history and drops the cached views before refreshing the list.
 */
package com.quaratia.gwst.app.adapter.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.database.SearchHandler;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHistoryAdapter extends BaseAdapter {

	private List<String> mData;
	private Context mContext;
	private SearchHandler mHandler;
	private SearchHistoryListener onSearchHistoryListener;
	/**
	 * Holds one view per position, reused across getView calls until the next
	 * notifyDataSetChanged.
	 */
	private Map<Integer, View> map = new HashMap<Integer, View>();
	private int Padding;

	public SearchHistoryAdapter(SearchHandler mHandler, Context mContext) {
		this.mHandler = mHandler;
		this.mContext = mContext;
		this.mData = new ArrayList<String>();
		Padding = ScreenUtil.getPixel(mContext, 10);
	}

	@Override
	public void notifyDataSetChanged() {
		List<String> his = this.mHandler.getSearchHistory();
		// Cached views keep their old text, so the cache must be cleared here. Without this step,
		// positions would show stale entries after the history changes.
		map.clear();
		this.mData.clear();
		this.mData.addAll(his);
		super.notifyDataSetChanged();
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
			// Padding of getPixel(mContext, 10) on the left, top and bottom, with none on the
			// right.
			tv.setPadding(Padding, Padding, 0, Padding);
			tv.setText(info);
			view = tv;
			map.put(position, view);
		}
		// Rebound on every call to capture this position's text. Taps are ignored while no
		// listener is set.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onSearchHistoryListener != null) {
					onSearchHistoryListener.onClick(info);
				}

			}
		});
		return view;
	}

	public interface SearchHistoryListener {
		public void onClick(String info);
	}

	public void setOnSearchHistoryListener(SearchHistoryListener onSearchHistoryListener) {
		this.onSearchHistoryListener = onSearchHistoryListener;
	}
}
