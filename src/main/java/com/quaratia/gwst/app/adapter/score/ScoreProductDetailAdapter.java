/*
 * Shows one product's detail page as a single-row list: a full-width image, title, sales, price,
 * description, star rating, purchase count with add and minus buttons, a submit button and a block
 * of reviews. The product bean and the review bean arrive separately through setData and
 * setScoreProductComm. Each setter stores its bean and calls notifyDataSetChanged, so getView
 * redraws the one row with whatever has arrived and skips the part that is still null. The add,
 * minus, submit and view-all-reviews taps change no state here; they are only passed on to the
 * optional OnScoreProductDetail listener.
 */
package com.quaratia.gwst.app.adapter.score;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.ScoreProductDetailBean;
import com.quaratia.gwst.app.bean.SellerCommBean;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.widget.GradeViews;

public class ScoreProductDetailAdapter extends BaseAdapter {

	private Context mContext;
	private ScoreProductDetailBean mData;
	private SellerCommBean mComData;
	/**
	 * Screen width in pixels, read once in the constructor and used as the image width.
	 */
	private int w;
	private DisplayImageOptions options;
	private OnScoreProductDetail OnScoreProductDetailListener;

	public ScoreProductDetailAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		w = ScreenUtil.getScreenWidth(mContext);
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).showImageOnFail(R.drawable.image_loading)
				.cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();
	}

	@Override
	public Object getItem(int position) {
		// The single item is identified by its position, so callers get an Integer, not a bean.
		return position;
	}

	@Override
	public int getCount() {
		// The count stays at 1 whether or not data has loaded, so the row shows with empty fields
		// until setData is called.
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_score_productdetail_item, null);
			holder.ImgIcon = (ImageView) convertView.findViewById(R.id.ImgIcon);
			// The height is w*100/160, so a 1080 px screen gives a 1080 x 675 image, which
			// CENTER_CROP fills by cropping.
			LinearLayout.LayoutParams images = new LinearLayout.LayoutParams(w, (w * 100) / 160);
			holder.ImgIcon.setLayoutParams(images);
			holder.ImgIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.minuView = (ImageView) convertView.findViewById(R.id.MinuView);
			holder.addView = (ImageView) convertView.findViewById(R.id.AddView);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.titleTxt = (TextView) convertView.findViewById(R.id.titleTxt);
			holder.numTxt = (TextView) convertView.findViewById(R.id.numTxt);
			holder.priceTxt = (TextView) convertView.findViewById(R.id.priceTxt);
			holder.submitBtn = (TextView) convertView.findViewById(R.id.submitBtn);
			holder.contentTxt = (TextView) convertView.findViewById(R.id.contentTxt);
			holder.commScoreTxt = (TextView) convertView.findViewById(R.id.commScoreTxt);
			holder.numCommTxt = (TextView) convertView.findViewById(R.id.numCommTxt);
			holder.ll_onclickComment = (LinearLayout) convertView.findViewById(R.id.ll_onclickComment);
			holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);

			holder.gradeViews = (GradeViews) convertView.findViewById(R.id.gradeViews);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset first so that a row drawn before data arrives shows 0 rather than an earlier
		// count; when data is present it is overwritten below.
		holder.tv_count.setText("0");
		if (mData != null) {
			ImageLoader.getInstance().displayImage(mData.getObj().getImg(), holder.ImgIcon, options);
			holder.titleTxt.setText(mData.getObj().getTitle());
			holder.numTxt.setText(mData.getObj().getSaleNum());
			holder.priceTxt.setText(mData.getObj().getPrice());
			holder.contentTxt.setText(mData.getObj().getContent());
			// The rating appears twice, as text with a score suffix and as stars in GradeViews.
			holder.commScoreTxt.setText(mData.getObj().getEvalStar() + "分");
			holder.gradeViews.setSelectCnt(Float.valueOf(mData.getObj().getEvalStar()));
			holder.tv_count.setText(mData.getObj().getBuyNum() + "");
			// These handlers read mData when tapped, not when set, so they pass the bean that was
			// set most recently.
			holder.submitBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (OnScoreProductDetailListener != null) {
						OnScoreProductDetailListener.onSubmit(mData.getObj());
					}
				}
			});
			holder.minuView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (OnScoreProductDetailListener != null) {
						OnScoreProductDetailListener.onSub(mData.getObj());
					}
				}
			});
			holder.addView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (OnScoreProductDetailListener != null) {
						OnScoreProductDetailListener.onAdd(mData.getObj());
					}
				}
			});
		}

		/**
		 * 评论部分内容
		 */
		if (mComData != null) {
			holder.numCommTxt.setText(mComData.getTotal() + "人评价");
			// Old review rows are cleared first, since every redraw, including the one each setter
			// triggers, would otherwise append the whole review list again.
			holder.ll_comment.removeAllViews();
			for (SellerCommBean.SellerItemCommBean item : mComData.getItems()) {
				// Review rows are inflated fresh on every bind and never recycled, one per entry
				// in the review bean's items.
				View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_item_comms, null);
				TextView useName = (TextView) itemView.findViewById(R.id.useName);
				TextView dateTxt = (TextView) itemView.findViewById(R.id.dateTxt);
				GradeViews gradeView = (GradeViews) itemView.findViewById(R.id.gradeView);
				TextView message = (TextView) itemView.findViewById(R.id.message);
				useName.setText(item.getUsername());
				dateTxt.setText(item.getDate());
				gradeView.setSelectCnt(Float.valueOf(item.getScore()));
				message.setText(item.getContent());
				holder.ll_comment.addView(itemView);
			}
		}

		// This handler is set outside both null checks, so the view-all-reviews tap reaches the
		// listener even before any data has loaded.
		holder.ll_onclickComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查看所有评价
				if (OnScoreProductDetailListener != null) {
					OnScoreProductDetailListener.onComm();
				}

			}
		});

		return convertView;
	}

	public void setOnScoreProductDetailListener(OnScoreProductDetail OnScoreProductDetailListener) {
		this.OnScoreProductDetailListener = OnScoreProductDetailListener;
	}

	private class ViewHolder {
		ImageView ImgIcon;
		ImageView minuView;
		ImageView addView;
		TextView tv_count;
		TextView titleTxt;
		TextView numTxt;
		TextView priceTxt;
		TextView submitBtn;
		TextView contentTxt;
		TextView commScoreTxt;
		TextView numCommTxt;
		LinearLayout ll_onclickComment;
		LinearLayout ll_comment;
		GradeViews gradeViews;
	}

	public interface OnScoreProductDetail {
		public void onSubmit(ScoreProductDetailBean.ScoreProductObjBean item);

		public void onSub(ScoreProductDetailBean.ScoreProductObjBean item);

		public void onAdd(ScoreProductDetailBean.ScoreProductObjBean item);

		public void onComm();
	}

	/**
	 * Either setter may be called first; each redraw fills only the parts whose beans are
	 * non-null.
	 */
	public void setData(ScoreProductDetailBean data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	public void setScoreProductComm(SellerCommBean data) {
		this.mComData = data;
		notifyDataSetChanged();
	}

	public void updateCount(int count) {
		notifyDataSetChanged();
	}
}
