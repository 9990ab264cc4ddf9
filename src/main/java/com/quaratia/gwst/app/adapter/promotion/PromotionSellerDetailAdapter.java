/*
 * Drives a seller detail screen as a list with exactly one row. The row holds a header (logo,
 * name, address, rating, and map, call, review and promotion actions), then the seller's products,
 * promotions and reviews. setData and setSellerComm store the data and call notifyDataSetChanged,
 * which makes the list call getView again. The products and promotions shown are copies kept in
 * the shared holder field, and the reuse branch of getView rebuilds from those copies. Taps are
 * forwarded to the registered onIProductDetailListener.
 */
package com.quaratia.gwst.app.adapter.promotion;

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
import com.quaratia.gwst.app.bean.PromotionSellerDetailBean;
import com.quaratia.gwst.app.bean.SellerCommBean;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.widget.GradeView;

import java.util.ArrayList;
import java.util.List;

public class PromotionSellerDetailAdapter extends BaseAdapter {

	private Context mContext;
	private PromotionSellerDetailBean mData;
	private SellerCommBean mCommData;
	/**
	 * Width of one product image: screen width minus getPixel(context, 30), divided by 6 with
	 * integer division, then times 2. With a 1080 screen and getPixel returning 90, this gives 990
	 * / 6 = 165, then 330.
	 */
	private int ImgWith;
	/**
	 * Receives the row's taps. Every call site checks for null, so while no listener is set, taps
	 * do nothing.
	 */
	private onIProductDetailListener listener;
	private int screenWidth;

	public PromotionSellerDetailAdapter(Context context) {
		mContext = context;
		screenWidth = ScreenUtil.getScreenWidth(context);
		ImgWith = (ScreenUtil.getScreenWidth(context) - ScreenUtil.getPixel(
				context, 30)) / 6 * 2;
		// Image settings shared by the logo and the product images: a loading placeholder for
		// pending and empty URIs, RGB_565 bitmaps, memory and disk caching, and a 300 ms fade-in
		// applied only to images fetched from the network.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
	}

	@Override
	public int getCount() {
		// The whole detail page is a single row.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * Expanded state of the product list. The more toggle flips it, and the toggle's selection
	 * mirrors it.
	 */
	boolean isShowMore;
	private DisplayImageOptions options;

	/**
	 * Holder of the row that getView last created or reused. setData writes into its lists, and
	 * the more toggle's handler reads this field when it runs.
	 */
	ViewHolder holder;

	private class ViewHolder {
		View IcView, MapView, CommView, callIcon, moreView;
		ImageView ImgIcon;
		TextView SnameTxt, addressTxt, BuyNumTxt, SnameTxt_de, AverageTxt,
				CommScoreTxt, Btn_promotion, CommNumTxt;
		LinearLayout itemView, CommItem, ll_promotion;
		GradeView gradeView;
		/**
		 * Copies of the bean's plist and promotionlist. If setData ran before the first getView,
		 * they are filled when the holder is created.
		 */
		List<PromotionSellerDetailBean.PlistItemBean> Item = new ArrayList<PromotionSellerDetailBean.PlistItemBean>();
		List<PromotionSellerDetailBean.PromotionListItemBean> items = new ArrayList<PromotionSellerDetailBean.PromotionListItemBean>();
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		if (view == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			view = inflater.inflate(R.layout.view_adapter_promotion_item, null);
			holder.IcView = view.findViewById(R.id.IcView);
			holder.ImgIcon = (ImageView) view.findViewById(R.id.ImgIcon);
			holder.SnameTxt = (TextView) view.findViewById(R.id.SnameTxt);
			holder.AverageTxt = (TextView) view.findViewById(R.id.AverageTxt);
			holder.SnameTxt_de = (TextView) view.findViewById(R.id.SnameTxt_de);
			holder.addressTxt = (TextView) view.findViewById(R.id.addressTxt);
			holder.BuyNumTxt = (TextView) view.findViewById(R.id.BuyNumTxt);
			holder.MapView = view.findViewById(R.id.MapView);
			holder.callIcon = view.findViewById(R.id.callIcon);
			holder.itemView = (LinearLayout) view.findViewById(R.id.itemView);
			holder.moreView = view.findViewById(R.id.moreView);
			holder.CommView = view.findViewById(R.id.CommView);
			holder.gradeView = (GradeView) view.findViewById(R.id.gradeView);
			holder.CommScoreTxt = (TextView) view
					.findViewById(R.id.CommScoreTxt);
			holder.CommNumTxt = (TextView) view.findViewById(R.id.CommNumTxt);
			holder.CommItem = (LinearLayout) view.findViewById(R.id.CommItem);
			holder.ll_promotion = (LinearLayout) view.findViewById(R.id.ll_promotion);
			holder.Btn_promotion = (TextView) view.findViewById(R.id.Btn_promotion);
			// The header image spans the screen at a 16:10 ratio: a 1080-pixel width gives a
			// height of 1080 * 100 / 160 = 675.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					screenWidth, screenWidth * 100 / 160);
			holder.IcView.setLayoutParams(param);
			view.setTag(holder);
			// Before setData the lists stay empty, so the row first appears with no products or
			// promotions.
			if (mData != null) {
				holder.Item.addAll(mData.getPlist());
				holder.items.addAll(mData.getPromotionlist());
			}
			setProItem(holder.Item, holder);
			setPromotionItem(holder.items, holder);
		} else {
			holder = (ViewHolder) view.getTag();
			// Product and promotion blocks are rebuilt when the row view is reused. A freshly
			// inflated holder takes its lists from mData above.
			setProItem(holder.Item, holder);
			setPromotionItem(holder.items, holder);
		}
		if (mData != null) {

			final PromotionSellerDetailBean.ObjItemBean objItemBean = mData.getObj();
			ImageLoader.getInstance().displayImage(objItemBean.getLogo(),
					holder.ImgIcon, options);
			holder.SnameTxt.setText(objItemBean.getSname());
			holder.AverageTxt.setText("人均：¥" + objItemBean.getAverage());
			holder.SnameTxt_de.setText(objItemBean.getSname());
			holder.addressTxt.setText(objItemBean.getAddress());
			holder.gradeView.setSelectCnt(objItemBean.getEvalStar());
			holder.CommScoreTxt.setText(objItemBean.getEvalStar() + "分");
			// Counts the full product list, not the two rows shown while it is collapsed.
			holder.BuyNumTxt.setText("团购 ("+holder.Item.size()+")");

			holder.MapView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onMap(objItemBean.getLongAlt(),
								objItemBean.getSname());
					}
				}
			});

			holder.callIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onCall(objItemBean.getTelePhone());
					}
				}
			});

			holder.CommView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onComm();
					}
				}
			});
			
			holder.Btn_promotion.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onPromotion(objItemBean.getSid(),objItemBean.getSname());
					}
				}
			});
		}
		if (mCommData != null) {
			holder.CommNumTxt.setText(mCommData.getTotal() + "人评价");
			// The area is cleared first because every notifyDataSetChanged reruns this loop, which
			// would otherwise append the same reviews again.
			holder.CommItem.removeAllViews();
			for (SellerCommBean.SellerItemCommBean bean : mCommData.getItems()) {
				View v = LayoutInflater.from(mContext).inflate(
						R.layout.view_item_comm, null);
				TextView useName = (TextView) v.findViewById(R.id.useName);
				TextView date = (TextView) v.findViewById(R.id.dateTxt);
				GradeView gradeView = (GradeView) v
						.findViewById(R.id.gradeView);
				TextView message = (TextView) v.findViewById(R.id.message);
				useName.setText(bean.getUsername());
				date.setText(bean.getDate());
				gradeView.setSelectCnt(Float.valueOf(bean.getScore()));
				message.setText(bean.getContent());
				holder.CommItem.addView(v);
			}
		}
		holder.moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The product list is rebuilt here, then rebuilt again by the getView that
				// notifyDataSetChanged triggers, which also refreshes the header.
				isShowMore = !isShowMore;
				holder.moreView.setSelected(isShowMore);
				setProItem(holder.Item, holder);
				notifyDataSetChanged();
			}
		});
		// With two products or fewer the collapsed list already shows everything, so the toggle is
		// hidden.
		holder.moreView.setVisibility(holder.Item.size() > 2 ? View.VISIBLE: View.GONE);
		return view;
	}

	/**
	 * Replaces the promotion area with one row per promotion. Unlike products, promotions are
	 * never cut to a fixed number.
	 */
	private void setPromotionItem(final List<PromotionSellerDetailBean.PromotionListItemBean> list, ViewHolder holder) {
		holder.ll_promotion.removeAllViews();
		List<PromotionSellerDetailBean.PromotionListItemBean> mlist = new ArrayList<PromotionSellerDetailBean.PromotionListItemBean>();
		mlist.addAll(list);

		for (PromotionSellerDetailBean.PromotionListItemBean bean : mlist) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.view_promotion_pro_item, null);
			((TextView) view.findViewById(R.id.titleTxt)).setText(bean.getTitle());
			((TextView) view.findViewById(R.id.timeTxt)).setText(bean.getUseDate());
			((TextView) view.findViewById(R.id.buyNumTxt)).setText(bean.getBuyNumStr());
			holder.ll_promotion.addView(view);
		}
	}

	/**
	 * Replaces the product area. It reads the toggle's selection to show every product or only the
	 * first two, so five products show two until the list is expanded.
	 */
	public void setProItem(List<PromotionSellerDetailBean.PlistItemBean> list, ViewHolder holder) {
		holder.itemView.removeAllViews();
		// Each product image is sized ImgWith by ImgWith * 100 / 160, for example 330 by 206.
		// FIT_XY then stretches the bitmap to fill that box.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ImgWith, ImgWith * 100 / 160);
		List<PromotionSellerDetailBean.PlistItemBean> mlist = new ArrayList<PromotionSellerDetailBean.PlistItemBean>();
		if (holder.moreView.isSelected()) {
			mlist.addAll(list);
		} else {
			if (list.size() > 2) {
				mlist.addAll(list.subList(0, 2));
			} else {
				mlist.addAll(list);
			}
		}

		for (final PromotionSellerDetailBean.PlistItemBean bean : mlist) {
			View convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_integrate_pro_item, null);
			ImageView ImgIcon = (ImageView) convertView
					.findViewById(R.id.ImgIcon);
			ImgIcon.setLayoutParams(param);
			ImgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(bean.getImg(), ImgIcon,options);
			((TextView) convertView.findViewById(R.id.titleTxt)).setText(bean.getTitle());
			((TextView) convertView.findViewById(R.id.contentTxt)).setText(bean.getContent());
			((TextView) convertView.findViewById(R.id.priceTxt)).setText("¥"+bean.getPrice());
			((TextView) convertView.findViewById(R.id.oldPriceTxt)).setText(bean.getOldPrice());
			((TextView) convertView.findViewById(R.id.salesNumTxt)).setText(bean.getSalesNum()+"人");
			holder.itemView.addView(convertView);
			
			// Tapping a product row reports that product's pid.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (listener!=null) {
						listener.onItem(bean.getPid());
					}
				}
			});
			
		}
		
	}

	public void setData(PromotionSellerDetailBean data) {
		mData = data;
		// The reuse branch of getView builds from the holder's copies, not from mData, so the
		// copies are refreshed here. Once a row exists, data must not be null, because its lists
		// are read without a check.
		if (holder != null) {
				holder.Item.clear();
				holder.Item.addAll(data.getPlist());
				
				holder.items.clear();
				holder.items.addAll(data.getPromotionlist());
				
		}
		notifyDataSetChanged();
	}

	public void setSellerComm(SellerCommBean data) {
		mCommData = data;
		// Reviews are drawn inside getView, so only a redraw is requested.
		notifyDataSetChanged();
	}
	
	public void setOnIProductDetailListener(onIProductDetailListener listener){
		this.listener = listener;
	}
	
	/**
	 * Callbacks for the row's actions. onMap gets the seller's longAlt and name, onCall gets its
	 * phone, onComm fires from the review area, onPromotion gets the sid and name, and onItem gets
	 * a product's pid.
	 */
	public interface onIProductDetailListener {
		void onMap(String longAlt, String title);

		void onCall(String TelePhone);

		void onComm();

		void onPromotion(int sid, String sname);
		
		void onItem(int pid);
	}

}
