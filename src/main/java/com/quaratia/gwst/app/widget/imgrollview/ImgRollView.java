/*
 * Carousel widget that inflates a ViewPager and an indicator row, feeds the pager through
 * ImgRollAdapter, and shows one dot per image. The dots are lit as pages are selected. updateData
 * resets all positions, refills the shared URL list, rebuilds the dots and pages, and jumps to
 * page 0. While the widget is attached, a timer posts a tick every ROLL_DELAY ms to a Handler,
 * which advances the pager and wraps back to the start. Detaching stops the timer and drops any
 * pending ticks. Item clicks reach the adapter's views through getOnItemClickLisener.
 */
package com.quaratia.gwst.app.widget.imgrollview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.manager.TimerManger;
import com.quaratia.gwst.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImgRollView extends RelativeLayout{
    private ViewPager mViewPager;
    private ImgRollAdapter mAdapter;
    private List<String> mData;
    private LinearLayout mIndicatorView;
    /**
     * The selected page; preIndex holds the page whose dot is currently lit, so that dot can be
     * cleared when the page changes.
     */
    private int currentIndex;
    private List<View> indicators;
    /**
     * ScreenUtil pixel values for 1 and 5: the horizontal margin and the side length of each
     * square dot.
     */
    private int padding,wh;
    private int preIndex;
    /**
     * The period between auto-roll ticks, 5000 ms.
     */
    private final long ROLL_DELAY = 5000;
    private int selectRes= R.drawable.img_select_icon;
    private int unSelectRes = R.drawable.img_unselect_icon;
    /**
     * Read on every tick: when false, the timer keeps running but the ticks do nothing.
     */
    private boolean isAutoRoll = true;

    private OnItemClickLisener mListener;

    public interface OnItemClickLisener{
        public void onItemClick(int position);
    }

    public ImgRollView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.imgrollview , this, true);
        init();
    }

    public ImgRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.imgrollview , this, true);
        init();
    }

    public ImgRollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.imgrollview , this, true);
        init();
    }

    /**
     * The dot list and sizes must exist before initViews creates the adapter over an empty data
     * list.
     */
    private void init(){
        indicators = new ArrayList<View>();
        padding= ScreenUtil.getPixel(getContext(), 1);
        wh = ScreenUtil.getPixel(getContext(), 5);
        initViews();
        initData();
    }
    private void initViews(){
        mIndicatorView = (LinearLayout) findViewById(R.id.contanierIndicator);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        mData = new ArrayList<String>();
        // The adapter gets the same list instance, so updateData's in-place changes reach it
        // without creating a new adapter.
        mAdapter = new ImgRollAdapter(this , getContext() , mData);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("onPageScrolled", "-"+position+ "-"+positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // The old dot is cleared before the new one is lit. Both indices must have a dot,
                // which holds because updateData rebuilds the dots before the pager changes.
                currentIndex = position;
                indicators.get(preIndex).setBackgroundResource(unSelectRes);
                preIndex = currentIndex;
                indicators.get(currentIndex).setBackgroundResource(selectRes);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("onPageScrollStateChanged", "-"+state);
            }
        });
    }

    /**
     * Each dot starts unselected and then only the dot at currentIndex is lit. With no data there
     * are no dots, and the size check skips lighting.
     */
    private void initIndicators(){
        mIndicatorView.removeAllViews();
        indicators.clear();
        for(int i=0 ; i<mData.size(); i++){
            View indicator = createIndicator();
            indicators.add(indicator);
            mIndicatorView.addView(indicator);
            indicator.setBackgroundResource(unSelectRes);
        }
        if(indicators.size()>0){
            indicators.get(currentIndex).setBackgroundResource(selectRes);
        }
    }

    /**
     * These drawables apply only to backgrounds set later, on the next rebuild or page change;
     * existing dots keep theirs.
     */
    public void setSelectRes(int resId){
        this.selectRes = resId;
    }
    public void setUnSelectRes(int resId){
        this.unSelectRes = resId;
    }
    public void setAutoRoll(boolean isAuto){
        this.isAutoRoll = isAuto;
    }
    private View createIndicator(){
        TextView indicator = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wh , wh);
        params.leftMargin=padding;
        params.rightMargin=padding;
        indicator.setLayoutParams(params);
        return indicator;
    }

    private void initData(){
        currentIndex =0;
    }

    private Timer mRollTimer;

    private void setRollAnim(){
        mRollTimer = TimerManger.getInstance().createTimer();
        // The first tick comes at once, then one every 5000 ms, always on the timer's thread.
        mRollTimer.schedule(new RollTimer(), 0, ROLL_DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The field is cleared on detach, so each attach starts exactly one timer.
        if(mRollTimer == null){
            setRollAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mRollTimer != null){
            TimerManger.getInstance().stopTimer(mRollTimer);
            mRollTimer = null;
        }
        // Dropping queued ticks keeps a tick posted just before detach from moving the pager.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The auto-roll counter, kept apart from currentIndex and reset to 0 by updateData.
     */
    int index=0;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(isAutoRoll){
                // With 3 images, successive ticks give 1, then 2, then 3, which wraps to 0.
                index++;
                // wrap around after the last page
                if(index>=mData.size()){
                    index=0;
                }
                mViewPager.setCurrentItem(index , true);
            }
        }
    };

    private class RollTimer extends TimerTask {
        @Override
        public void run() {
            // Only a message is sent, because the pager must be changed on the Handler's thread.
            mHandler.sendEmptyMessage(0);

        }
    }

    /**
     * The URLs are copied into the shared list, so later changes to the caller's list are not
     * seen. Resetting preIndex makes the next page change clear dot 0. The dots are rebuilt before
     * the adapter is notified, so onPageSelected can find a dot for every page.
     */
    public void updateData(List<String> data){
        index=0;
        currentIndex = 0;
        preIndex=0;
        mData.clear();
        mData.addAll(data);
        initIndicators();
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(currentIndex,true);

    }

    public void setOnItemClickLisener(OnItemClickLisener listener){
        this.mListener  = listener;
    }

    /**
     * The adapter calls this at click time.
     */
    public OnItemClickLisener getOnItemClickLisener(){
        return mListener;
    }
}
