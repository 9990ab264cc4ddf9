/*
 * Backs an image carousel in a ViewPager with one cached ImageView per URL. The URL list is the
 * same list object that the owning ImgRollView fills. The views are built in the constructor and
 * rebuilt in notifyDataSetChanged. instantiateItem attaches the cached view if it is not already
 * attached, then has Universal Image Loader load the URL into it with shared options.
 * getItemPosition returns POSITION_NONE, so after a data change the pager discards every page and
 * asks for them again.
 */
package com.quaratia.gwst.app.widget.imgrollview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quaratia.gwst.app.R;

import java.util.ArrayList;
import java.util.List;

public class ImgRollAdapter extends PagerAdapter{
    /**
     * Cached pages, one per URL and kept in the same order as mData.
     */
    private List<ImageView> mViews;
    /**
     * This list is not copied: ImgRollView refills the same list in place in updateData.
     */
    private List<String> mData;
    private Context mContext;
    private ImgRollView mView;
    private DisplayImageOptions options;

    public ImgRollAdapter(ImgRollView view , Context context , List<String> data){
        mView = view;
        mContext = context;
        mData = data;

        mViews = new ArrayList<ImageView>();
        for(int i=0 ; i<mData.size(); i++){
            mViews.add( getImgView(i));
        }
        // The loading drawable is shown for an empty URL, while loading and on failure. RGB_565
        // uses 2 bytes per pixel. The fade-in lasts 300 ms and plays only for images loaded from
        // the network, not from disk or memory.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.image_loading)
                .showImageOnLoading(R.drawable.image_loading)
                .showImageOnFail(R.drawable.image_loading)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.image_loading)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false)).build();


    }
    @Override
    public int getCount() {
        // The count comes from the URL list, so the cached views must be rebuilt before the pager
        // asks for pages.
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object for each page is its view, because instantiateItem returns the view
        // itself.
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A cached view may still be attached when it is requested again, and adding a view that
        // already has a parent throws, so it is added only when absent.
        if(container.indexOfChild(view)==-1){
            container.addView(view);
        }
        String url = mData.get(position);
        // The load restarts each time the page is instantiated; with memory and disk caching,
        // repeat visits are served from the cache.
        ImageLoader.getInstance().displayImage(url, (ImageView)view , options);
        Log.e("imageRollAdapter", "--"+position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After a rebuild the cached list no longer holds the old pages, so the passed page object
        // is removed. With no views left, every stale page is cleared.
        if(mViews.size()>0){
            try{
                if(object!=null){
                    container.removeView((View)object);
                }
            }catch (Exception e){

            }

        }else{
            container.removeAllViews();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The views are rebuilt before super notifies the pager, so getCount and instantiateItem
        // already match the new data when the pager queries them.
        mViews.clear();
        for(int i=0 ; i<mData.size(); i++){
            mViews.add(getImgView(i));
        }
        super.notifyDataSetChanged();
    }

    /**
     * The position is captured as final, so each view reports the index it was built for.
     */
    private ImageView getImgView(final int position){
        ImageView imageView = new ImageView(mContext);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        // Each image fills the page in both directions.
        params.width=ViewGroup.LayoutParams.MATCH_PARENT;
        params.height=ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(params);
        // CENTER_CROP keeps the aspect ratio, covers the whole page and crops whatever overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so a listener set after the views were
                // built is still used.
                ImgRollView.OnItemClickLisener listener = mView.getOnItemClickLisener();
                if(listener!=null){
                    listener.onItemClick(position);
                }
            }
        });
        return imageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every old page is treated as gone, which is needed because notifyDataSetChanged replaces
        // all the views.
        return POSITION_NONE;
    }
}
