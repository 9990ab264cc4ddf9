/*
 * Lists purchase orders; each row shows the product image, title, total price, creation time,
 * order number and a status badge. The badge's label, colours and border come from the
 * AppConfig.getOrderGroupState() table, indexed first by the order's status and then by column.
 * The image size is computed from the screen width once per inflated row, and recycled rows reuse
 * their ViewHolder from the tag.
 */
package com.quaratia.gwst.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.quaratia.gwst.app.bean.BuyOrderListBean;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.util.DrawableUtil;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<BuyOrderListBean> list;
	private DisplayImageOptions options;

	public OrderAdapter(Context mContext, List<BuyOrderListBean> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		// Uses a placeholder while loading or for empty URLs, exact scaling, RGB_565 bitmaps, and
		// caching in memory and on disk. The 300 ms fade applies only to network loads.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(
						new FadeInBitmapDisplayer(300, true, false,
								false)).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.view_adapter_order_item, null);
			viewHolder.img_logo = (ImageView) view.findViewById(R.id.img_logo);
			// Integer division happens before doubling. With a 1080 px screen and getPixel
			// returning 90, (1080 - 90) / 6 = 165, and 165 * 2 = 330 px wide.
			int imgWidth = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil
					.getPixel(mContext, 30)) / 6 * 2;
			// Height is five eighths of the width, truncated: 330 * 5 / 8 = 206 px.
			int imgHeight = imgWidth * 5/8;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(imgWidth, imgHeight);
			viewHolder.img_logo.setLayoutParams(param);
			viewHolder.TextView_item_name = (TextView) view.findViewById(R.id.TextView_item_name);
			viewHolder.TextView_item_stutas = (TextView) view.findViewById(R.id.TextView_item_stutas);
			viewHolder.TextView_item_price = (TextView) view.findViewById(R.id.TextView_item_price);
			viewHolder.TextView_item_time = (TextView) view.findViewById(R.id.TextView_item_time);
			viewHolder.TextView_item_orderid = (TextView) view.findViewById(R.id.TextView_item_orderid);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		BuyOrderListBean orderBean = list.get(i);
		
		ImageLoader.getInstance().displayImage(orderBean.getImg(),
				viewHolder.img_logo, options);
		viewHolder.TextView_item_name.setText(orderBean.getTitle());
		viewHolder.TextView_item_price.setText("总金额：¥"+orderBean.getTotalPrice());
		viewHolder.TextView_item_time.setText("下单时间：" +orderBean.getCreateDate());
		viewHolder.TextView_item_orderid.setText("订单号：" +orderBean.getOrderNum());
		// status is used directly as a row index into the state table, so it must fall within that
		// table's rows.
		int status = orderBean.getStatus();
		System.out.println("=============="+status);
		// Column 4 of the status row supplies the badge label.
		String statusStr = String.valueOf(AppConfig.getOrderGroupState()[status][4]);
		// Column 0 is parsed as an integer and passed through getPixel to give the badge's stroke
		// width.
		int strokeWidth = ScreenUtil.getPixel(mContext,Integer.parseInt(String.valueOf(AppConfig.getOrderGroupState()[status][0])));
		int radius = ScreenUtil.getPixel(mContext,5);
		// Columns 2 and 1 are passed to createShape as strings, together with the stroke width and
		// a corner radius of getPixel(5).
		Drawable d = DrawableUtil.createShape(strokeWidth, String.valueOf(AppConfig.getOrderGroupState()[status][2]), String.valueOf(AppConfig.getOrderGroupState()[status][1]), radius);
		viewHolder.TextView_item_stutas.setText(statusStr);
		// setBackgroundDrawable is deprecated; the method-level SuppressWarnings annotation covers
		// this call.
		viewHolder.TextView_item_stutas.setBackgroundDrawable(d);
		// Column 3 must be a string that Color.parseColor accepts; otherwise it throws
		// IllegalArgumentException.
		viewHolder.TextView_item_stutas.setTextColor(Color.parseColor(String.valueOf(AppConfig.getOrderGroupState()[status][3])));
		return view;
	}
	private class ViewHolder{
		ImageView img_logo;
		TextView TextView_item_name;
		TextView TextView_item_stutas;
		TextView TextView_item_price;
		TextView TextView_item_time;
		TextView TextView_item_orderid;
	}
	
}
