/*
 * Backs a list of sellers. Each row shows the seller's name, star rating, remarks, price per
 * person and distance, followed by a block of its promotions. setProItem builds that block and
 * mViewMap caches it per position, so a recycled row reattaches the block already built for its
 * position. A toggle on each row chooses between the first three promotions and all of them, and
 * the chosen state travels in the block's tag. notifyDataSetChanged empties the cache, so every
 * block is rebuilt collapsed from the current data.
 */
package com.quaratia.gwst.app.adapter.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.PromotionListSellBean;
import com.quaratia.gwst.app.util.DistanceUtil;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.widget.GradeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PromotionListAdapter extends BaseAdapter {

	private int itemWidth;
	/**
	 * Holds the promotion block for each list position. Entries live until notifyDataSetChanged
	 * clears them, and a toggle click replaces the entry for its row.
	 */
	private Map<Integer, View> mViewMap = new TreeMap<Integer, View>();
	private Context mContext;
	private List<PromotionListSellBean> mData;

	public PromotionListAdapter(List<PromotionListSellBean> data, Context context) {
		mData = data;
		mContext = context;
		itemWidth = (ScreenUtil.getScreenWidth(context) - ScreenUtil.getPixel(
				context, 30)) / 6 * 2;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int item) {
		return mData.get(item);
	}

	@Override
	public long getItemId(int id) {
		// The row id is the position itself.
		return id;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Clearing the cache makes every row rebuild its block, collapsed, from the current data
		// on the next getView.
		mViewMap.clear();
	}

	/**
	 * Holds the state last set on a row's toggle; each click sets it from that row's own toggle.
	 */
	boolean isShowMore;

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		final PromotionListSellBean bean = mData.get(position);
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.view_adapter_iproductlist_item,
					null);
			holder.SnameTxt = (TextView) view.findViewById(R.id.SnameTxt);
			holder.gradeView = (GradeView) view.findViewById(R.id.gradeView);
			holder.ScoreTxt = (TextView) view.findViewById(R.id.ScoreTxt);
			holder.RemarksTxt = (TextView) view.findViewById(R.id.RemarksTxt);
			holder.AverageTxt = (TextView) view.findViewById(R.id.AverageTxt);
			holder.DistanceTxt = (TextView) view.findViewById(R.id.DistanceTxt);
			holder.itemView = (LinearLayout) view.findViewById(R.id.itemView);
			holder.moreView = view.findViewById(R.id.moreView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (bean != null) {
			holder.SnameTxt.setText(bean.getSname());
			holder.gradeView.setSelectCnt(bean.getEvalStar());
			holder.ScoreTxt.setText(bean.getEvalStar() + "分");
			holder.RemarksTxt.setText(bean.getRemarks());
			holder.AverageTxt.setText("人均：¥" + bean.getAverage());
			holder.DistanceTxt.setText(DistanceUtil.getInstance(
					bean.getLongAlt()).getDistance());
		}
		// On the first visit to a position the toggle is cleared before setProItem runs, because
		// that method reads the toggle's selection to choose between three promotions and all of
		// them.
		if (!mViewMap.containsKey(position)) {
			holder.moreView.setSelected(false);
			View v = setProItem(mData.get(position).getPromotionlist(), holder);
			mViewMap.put(position, v);
		}
		View v = mViewMap.get(position);
		// The holder may have belonged to another position, so its toggle is reset from the state
		// stored in the cached block's tag.
		holder.moreView.setSelected(Boolean.TRUE.equals(v.getTag()));
		holder.itemView.removeAllViews();
		// The cached view may still be attached to a previously recycled row
		ViewGroup gp = (ViewGroup) v.getParent();
		// A view can have only one parent, and addView throws for a child that still has one, so
		// the row that held the block is emptied first.
		if (gp != null) {
			gp.removeAllViews();
		}
		holder.itemView.addView(v);
		// The collapsed block shows three promotions, so the toggle appears only when a fourth
		// exists; five promotions show three with the toggle visible, while three show all with it
		// gone.
		if (mData.get(position).getPromotionlist().size() < 4) {
			holder.moreView.setVisibility(View.GONE);
		} else {
			holder.moreView.setVisibility(View.VISIBLE);
		}
		holder.moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Flips this row's toggle, builds a block for the new state and caches it for the
				// position, so scrolling away and back keeps the chosen state.
				holder.itemView.removeAllViews();
				isShowMore = !holder.moreView.isSelected();
				holder.moreView.setSelected(isShowMore);
				View v = setProItem(mData.get(position).getPromotionlist(),
						holder);
				mViewMap.put(position, v);
				holder.itemView.addView(v);
			}
		});
		return view;
	}

	/**
	 * Builds a vertical layout of promotion rows. It takes every entry when the holder's toggle is
	 * selected and at most the first three otherwise, and saves that state as a Boolean tag on the
	 * returned layout.
	 */
	public View setProItem(List<PromotionListSellBean.PromotionListItemBean> list, ViewHolder holder) {
		LinearLayout v = new LinearLayout(mContext);
		v.setOrientation(LinearLayout.VERTICAL);
		List<PromotionListSellBean.PromotionListItemBean> mlist = new ArrayList<PromotionListSellBean.PromotionListItemBean>();
		if (holder.moreView.isSelected()) {
			mlist.addAll(list);
		} else {
			if (list.size() > 3) {
				mlist.addAll(list.subList(0, 3));
			} else {
				mlist.addAll(list);
			}
		}

		for (PromotionListSellBean.PromotionListItemBean bean : mlist) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.view_promotion_item, null);
			((TextView) view.findViewById(R.id.titleTxt)).setText(bean.getTitle());
			((TextView) view.findViewById(R.id.timeTxt)).setText(bean.getUseDate());
			((TextView) view.findViewById(R.id.buyNumTxt)).setText(bean.getBuyNumStr());
			v.addView(view);
		}
		v.setTag(holder.moreView.isSelected());
		return v;
	}

	private class ViewHolder {
		LinearLayout itemView;
		GradeView gradeView;
		TextView DistanceTxt, AverageTxt, ScoreTxt, RemarksTxt, SnameTxt;
		View moreView;
	}

}
