/*
 * Renders one product's detail page as a single list row, with the seller's comments appended
 * under it. Callers push the product with setData and the comment set with setSellerComm, in
 * either order; each call triggers notifyDataSetChanged, so getView redraws the row from whichever
 * of the two fields are currently non-null. Product fields are drawn only when a product is set,
 * while the comment rows are drawn whenever comments are set. Most taps are handed to an optional
 * OnIsellerDetail listener, but the seller block opens its activity directly.
 */
package com.quaratia.gwst.app.adapter.integrate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.quaratia.gwst.app.bean.IProductDetailBean;
import com.quaratia.gwst.app.bean.SellerCommBean;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.GradeView;
import com.quaratia.gwst.app.widget.imgrollview.ImgRollView;

/**
 * Has exactly one row, so the ViewHolder is created once and then reused on every rebind caused by
 * setData or setSellerComm.
 */
public class IProductDetailAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Null until setData is called; while null, getView skips every product field and all click
	 * handlers.
	 */
	private IProductDetailBean mData;
	
	/**
	 * Supplies both the average score and the comment rows; it can arrive before or after the
	 * product.
	 */
	private SellerCommBean mComData;
	/**
	 * Shared by every image load: loading, empty-URI and failure all show the same placeholder,
	 * bitmaps are decoded as RGB_565, cached in memory and on disk, and faded in over 300 ms.
	 */
	private DisplayImageOptions options;
	 /**
	  * Read once in the constructor and used only to size the main image when the row is first
	  * inflated.
	  */
	 private int screenWidth;
	 /**
	  * May stay null; every click handler checks it, so taps do nothing until
	  * setOnIsellerDetailListener is called.
	  */
	 private OnIsellerDetail OnIsellerDetailListener;
	 
	 public IProductDetailAdapter(Context context) {
		 mContext = context;
		 screenWidth = ScreenUtil.getScreenWidth(mContext);
		 options = new DisplayImageOptions.Builder()
	                .showImageForEmptyUri(R.drawable.image_loading)
	                .showImageOnLoading(R.drawable.image_loading)
	                .imageScaleType(ImageScaleType.EXACTLY)//是否縮放Bitmap尺寸
	                .bitmapConfig(Bitmap.Config.RGB_565)
	                .cacheInMemory(true)
	                .showImageOnFail(R.drawable.image_loading)//設置加載失敗圖片
	                .cacheOnDisk(true)
	                .displayer(new FadeInBitmapDisplayer(300, true, false, false))//是否設置圖片漸顯
	                .build();
	}
	@Override
	public int getCount() {
		// The whole detail page is one row; position is always 0.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The layout is inflated with a null parent, so its root layout params are not taken from
		// the list.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_adapter_isellerdetail_item, null);
			viewHolder.imgRollView = (ImgRollView) convertView.findViewById(R.id.imgRollView);
			viewHolder.ImgIcon = (ImageView)convertView.findViewById(R.id.ImgIcon);
			viewHolder.priceTxt = (TextView)convertView.findViewById(R.id.priceTxt);
			viewHolder.oldTxt = (TextView)convertView.findViewById(R.id.oldTxt);
			viewHolder.pointTxt = (TextView)convertView.findViewById(R.id.pointTxt);
			viewHolder.oldPointTxt = (TextView)convertView.findViewById(R.id.oldPointTxt);
			viewHolder.submitBtn=(TextView)convertView.findViewById(R.id.submitBtn);
			viewHolder.SnameTxt_re = (TextView)convertView.findViewById(R.id.SnameTxt_re);
			viewHolder.numTxt=(TextView)convertView.findViewById(R.id.numTxt);
			viewHolder.contentTxt = (TextView)convertView.findViewById(R.id.contentTxt);
			viewHolder.yajinTxt = (TextView)convertView.findViewById(R.id.yajinTxt);
			viewHolder.zuqiTxt = (TextView)convertView.findViewById(R.id.zuqiTxt);
			viewHolder.yuqifeiTxt = (TextView)convertView.findViewById(R.id.yuqifeiTxt);
			viewHolder.DetailView = convertView.findViewById(R.id.DetailView);
			viewHolder.SnameTxt_de = (TextView)convertView.findViewById(R.id.SnameTxt_de);
			viewHolder.addressTxt = (TextView)convertView.findViewById(R.id.addressTxt);
			viewHolder.MapView = convertView.findViewById(R.id.MapView);
			viewHolder.callIcon = convertView.findViewById(R.id.callIcon);
			viewHolder.CommView = convertView.findViewById(R.id.CommView);
			viewHolder.gradeView = (GradeView)convertView.findViewById(R.id.gradeView);
			
			viewHolder.CommScoreTxt = (TextView)convertView.findViewById(R.id.CommScoreTxt);
			viewHolder.CommNumTxt = (TextView)convertView.findViewById(R.id.CommNumTxt);
			viewHolder.CommItem = (LinearLayout)convertView.findViewById(R.id.CommItem);
			viewHolder.ll_seller = (LinearLayout)convertView.findViewById(R.id.ll_seller);
			viewHolder.buyNumOrderStrTxt = (TextView)convertView.findViewById(R.id.buyNumOrderStrTxt);
			viewHolder.buyNumPersonStrTxt = (TextView)convertView.findViewById(R.id.buyNumPersonStrTxt);
			viewHolder.buyNumOrderStrView = convertView.findViewById(R.id.buyNumOrderStrView);
			viewHolder.buyNumPersonView = convertView.findViewById(R.id.buyNumPersonView);
			
			viewHolder.brandTxt = (TextView)convertView.findViewById(R.id.brandTxt);
			viewHolder.specTxt = (TextView)convertView.findViewById(R.id.specTxt);
			viewHolder.shelfLifeTxt = (TextView)convertView.findViewById(R.id.shelfLifeTxt);
			viewHolder.inventoryTxt = (TextView)convertView.findViewById(R.id.inventoryTxt);
			viewHolder.brandLine    = convertView.findViewById(R.id.brandLine);
			viewHolder.specLine    = convertView.findViewById(R.id.specLine);
			viewHolder.shelfLifeLine    = convertView.findViewById(R.id.shelfLifeLine);
			viewHolder.inventoryLine    = convertView.findViewById(R.id.inventoryLine);
			 
			viewHolder.linearlayout_kecheng=(LinearLayout)convertView.findViewById(R.id.linearlayout_kecheng);
			// Gives the image a 720:450 aspect ratio across the full screen width, with integer
			// division: a 1080 px wide screen gives 1080 x 675.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,screenWidth*450/720);
			viewHolder.ImgIcon.setLayoutParams(params);
			viewHolder.ImgIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Rebuilt on every bind; the carousel height is screenWidth*100/160, for example 1080
		// gives 675.
		if(null!=mData){
			LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(mContext)*100/160);
			viewHolder.imgRollView.setLayoutParams(rp);
			viewHolder.imgRollView.updateData(mData.getImgs());
			ImageLoader.getInstance().displayImage(mData.getImg(), viewHolder.ImgIcon, options);
			// The same price values fill two pairs of views, one pair with a ¥ prefix and one
			// without.
			viewHolder.priceTxt.setText("¥"+mData.getPrice());
			viewHolder.oldTxt.setText("¥"+mData.getOldPrice());
			viewHolder.pointTxt.setText(mData.getPrice());
			viewHolder.oldPointTxt.setText(mData.getOldPrice());
			// OR-ing the strike-through flag into the existing flags makes repeated binds
			// harmless, since setting it again changes nothing.
			viewHolder.oldTxt.setPaintFlags(viewHolder.oldTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.oldPointTxt.setPaintFlags(viewHolder.oldPointTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.SnameTxt_re.setText(mData.getTitle());
			viewHolder.numTxt.setText(mData.getSalesNum()+"人");
			viewHolder.contentTxt.setText(mData.getContent());
			// Only a null value or the exact string "0" counts as absent here; any other string,
			// such as "0.0", shows the block.
			if(null == mData.getYajin()||"0".equals(mData.getYajin())){
				viewHolder.zuqiTxt.setVisibility(View.GONE);
				viewHolder.yajinTxt.setVisibility(View.GONE);
				viewHolder.linearlayout_kecheng.setVisibility(View.GONE);
			}else{
				viewHolder.zuqiTxt.setVisibility(View.VISIBLE);
				viewHolder.yajinTxt.setVisibility(View.VISIBLE);
				viewHolder.linearlayout_kecheng.setVisibility(View.VISIBLE);
				viewHolder.yajinTxt.setText("押金：¥"+mData.getYajin());
				viewHolder.zuqiTxt.setText("租期："+mData.getZuqi()+"天");
				viewHolder.yuqifeiTxt.setText("逾期费用：¥"+mData.getYuqifei()+"／天");
			}
			
			viewHolder.SnameTxt_de.setText(mData.getSname());
			viewHolder.addressTxt.setText(mData.getAddress());
			
			// The average is built only from the items in the comment set. Scores "4", "5" and "3"
			// give 12/3 = 4.0, shown as "4.0分". Float.valueOf throws on a null or non-numeric
			// score, which aborts the whole bind.
			float sumScor = 0;
			int sumCount = 0;
			if(null != mComData){
				for (SellerCommBean.SellerItemCommBean comm : mComData.getItems()) {
					sumCount++;
					sumScor = sumScor +  Float.valueOf(comm.getScore());
				}
			}
			// With no comments loaded yet, or an empty item list, the average falls back to 0
			// rather than dividing by zero.
			if(sumCount>0){
				viewHolder.gradeView.setSelectCnt(sumScor/sumCount);
				viewHolder.CommScoreTxt.setText((sumScor/sumCount)+"分");
			}else{
				viewHolder.gradeView.setSelectCnt(0);
				viewHolder.CommScoreTxt.setText("0分");
			}
			viewHolder.buyNumOrderStrTxt.setText(mData.getBuyNumOrderStr());
			viewHolder.buyNumPersonStrTxt.setText(mData.getBuyNumPersonStr());
			// The label text is set in every case; visibility hides the surrounding view when the
			// string is empty.
			viewHolder.buyNumOrderStrView.setVisibility(TextUtil.isEmpty(mData.getBuyNumOrderStr())?View.GONE:View.VISIBLE);
			viewHolder.buyNumPersonView.setVisibility(TextUtil.isEmpty(mData.getBuyNumPersonStr())?View.GONE:View.VISIBLE);
			viewHolder.brandTxt.setText("品        牌   "+mData.getBrand());
			viewHolder.specTxt.setText("产品规格   "+mData.getSpec());
			viewHolder.shelfLifeTxt.setText("保质天数   "+mData.getShelfLife());
			viewHolder.inventoryTxt.setText("库        存   "+mData.getInventory());
			// Brand, spec and shelf life each hide both the text and its divider line together, so
			// an empty field leaves no gap.
			viewHolder.brandTxt.setVisibility(TextUtil.isEmpty(mData.getBrand())?View.GONE:View.VISIBLE);
			viewHolder.specTxt.setVisibility(TextUtil.isEmpty(mData.getSpec())?View.GONE:View.VISIBLE);
			viewHolder.shelfLifeTxt.setVisibility(TextUtil.isEmpty(mData.getShelfLife())?View.GONE:View.VISIBLE);
			viewHolder.brandLine.setVisibility(TextUtil.isEmpty(mData.getBrand())?View.GONE:View.VISIBLE);
			viewHolder.specLine.setVisibility(TextUtil.isEmpty(mData.getSpec())?View.GONE:View.VISIBLE);
			viewHolder.shelfLifeLine.setVisibility(TextUtil.isEmpty(mData.getShelfLife())?View.GONE:View.VISIBLE);
			
			// A status other than 0, 1 or 2 leaves the button text from the previous bind or the
			// layout, but still disables the button and shows the gray background.
			if (mData.getStatus() == 1) {
				viewHolder.submitBtn.setText("立即抢购");
			} else if (mData.getStatus() == 0) {
				viewHolder.submitBtn.setText("过期了");
			} else if (mData.getStatus() == 2) {
				viewHolder.submitBtn.setText("抢光了");
			}
			viewHolder.submitBtn.setEnabled(mData.getStatus() == 1);
			viewHolder.submitBtn.setBackgroundResource(mData.getStatus() == 1?R.drawable.red_btn:R.drawable.gray_btn);
			
			// Listeners are replaced on each bind. They read the mData field when the tap happens,
			// so they use the latest product set.
			viewHolder.submitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(OnIsellerDetailListener!=null){
						OnIsellerDetailListener.onSubmit(mData.getBuyNumOrder());
					}
					
				}
			});
			viewHolder.DetailView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(OnIsellerDetailListener!=null){
						OnIsellerDetailListener.onDetail(mData.getImgLink());
					}
				}
			});
			viewHolder.MapView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(OnIsellerDetailListener!=null){
						OnIsellerDetailListener.onSellerDetail(mData.getSid());
					}
				}
			});
			viewHolder.callIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(OnIsellerDetailListener!=null){
						OnIsellerDetailListener.onCall(mData.getTelePhone());
					}
				}
			});
			viewHolder.CommView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(OnIsellerDetailListener!=null){
						OnIsellerDetailListener.onComm();
					}
					
				}
			});
			
			// Unlike the other taps, this bypasses the listener and starts the seller activity
			// itself, passing the seller id under "SID_KEY".
			viewHolder.ll_seller.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = AppIntent.getISellerDetailActivity(mContext);
					intent.putExtra("SID_KEY", mData.getSid());
					mContext.startActivity(intent);
				}
			});
		}
		
		// Runs even when the product is still null, so comments can appear before the product
		// loads.
		if(null != mComData){
			viewHolder.CommNumTxt.setText(mComData.getTotal()+"人评价");
			// Clearing first prevents each rebind from appending a second copy of every comment
			// row.
			viewHolder.CommItem.removeAllViews();
			for (SellerCommBean.SellerItemCommBean comm : mComData.getItems()) {
				// A fresh child view is inflated for every comment and is not recycled; its
				// GradeView shows that comment's own score, parsed the same way as the average.
				View child = LayoutInflater.from(mContext).inflate(
						R.layout.view_item_comm, null);
				TextView userName = (TextView) child.findViewById(R.id.useName);
				TextView dateTxt = (TextView) child.findViewById(R.id.dateTxt);
				GradeView grade = (GradeView) child.findViewById(R.id.gradeView);
				TextView message = (TextView) child.findViewById(R.id.message);
				
				userName.setText(comm.getUsername());
				dateTxt.setText(comm.getDate());
				grade.setSelectCnt(Float.valueOf(comm.getScore()));
				
				message.setText(comm.getContent());
				
				viewHolder.CommItem.addView(child);
			}
		}
		return convertView;
	}
	
	 /**
	  * Caches the findViewById lookups and is stored on the row with setTag; only the fields
	  * assigned in getView are usable.
	  */
	 private class ViewHolder {
         ImgRollView imgRollView;
         ImageView ImgIcon;
         TextView priceTxt;
         TextView oldTxt;
         TextView pointTxt;
         TextView oldPointTxt;
         TextView SnameTxt_re;
         TextView submitBtn;
         TextView numTxt;
         TextView contentTxt;
         TextView yajinTxt;
         TextView zuqiTxt;
         TextView yuqifeiTxt;
         View DetailView;
         TextView SnameTxt_de;
         TextView addressTxt;
         View MapView;
         View callIcon;
         View CommView;
         GradeView gradeView;
         TextView CommScoreTxt;
         TextView CommNumTxt;
         LinearLayout CommItem;
         LinearLayout ll_seller;
         
         LinearLayout linearlayout_kecheng;
         TextView buyNumOrderStrTxt;
         TextView buyNumPersonStrTxt;
         View buyNumOrderStrView;
         View buyNumPersonView;
         TextView brandTxt;
         TextView specTxt;
         TextView shelfLifeTxt;
         TextView inventoryTxt;
         View brandLine;
         View specLine;
         View shelfLifeLine;
         View inventoryLine;
     }
	 
	/**
	 * Replaces the product and redraws the row; the comment set is kept.
	 */
	public void setData(IProductDetailBean mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the comment set and redraws; the average and the comment rows are both recomputed
	 * from it.
	 */
	public void setSellerComm(SellerCommBean data){
		mComData = data;
		notifyDataSetChanged();
	}
	/**
	 * Handlers read this field on each tap, so it can be set or changed after the row is bound.
	 */
	public void setOnIsellerDetailListener(OnIsellerDetail OnIsellerDetailListener) {
		this.OnIsellerDetailListener = OnIsellerDetailListener;
	}
	/**
	 * Callbacks for taps on the row, each given the current product's value at tap time.
	 */
	public interface OnIsellerDetail{
		/**
		 * Receives the product's buyNumOrder value from the submit button, which is enabled only
		 * when status is 1.
		 */
		public void onSubmit(String buyNumOrder);
		public void onDetail(String imgLink);
		public void onComm();
		public void onCall(String tel);
		/**
		 * Receives the same sid that the seller block passes as "SID_KEY".
		 */
		public void onSellerDetail(int sid);
	}
}
