/*
 * Renders the whole home screen as one list row: an image carousel, a category grid, a static-ad
 * list, two product grids and a scrolling message line. The child adapters are built once over
 * lists and rating maps that this class owns. Each update method therefore clears and refills
 * those same objects in place and notifies the matching child adapter; replacing the references
 * would cut the children off from the data. getView inflates a fresh row every time, rewires the
 * adapters and listeners, and keeps the newest carousel and message views in fields so later
 * updates reach them.
 */
package com.quaratia.gwst.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.AdBean;
import com.quaratia.gwst.app.bean.CateBean;
import com.quaratia.gwst.app.bean.HotSellBean;
import com.quaratia.gwst.app.bean.MsgBean;
import com.quaratia.gwst.app.bean.StaticAdBean;
import com.quaratia.gwst.app.constants.AppIntent;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.widget.VerticalTextview;
import com.quaratia.gwst.app.widget.abslistview.NoScrollGridView;
import com.quaratia.gwst.app.widget.abslistview.NoScrollListView;
import com.quaratia.gwst.app.widget.imgrollview.ImgRollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页商品显示GridView控件Adapter封装
 */
@SuppressLint("ViewHolder")
public class HomeAdapter extends BaseAdapter {

    /** 回调接口 **/
    private HomeAdapterLisener onHomeAdapterLisener;

    /** 滚动图片 **/
    private ImgRollView imgRollView;
    /** 垂直文字滚动容器 **/
    private VerticalTextview textMsg;

    /**
     * PID-星级数
     */
    private Map<Integer, Float> mHotSellDataStarMap = new HashMap<Integer, Float>();
    /**
     * PID-CP星级数
     */
    private Map<Integer, Float> mHotSellDataCPStarMap = new HashMap<Integer, Float>();

    private Context mContext;

    /** 滚动图片数据源 **/
    private List<AdBean> mAdData;
    /** 滚动图片数据源 **/
    private List<String> mImgRollData;
    /** 分类信息数据源 **/
    private List<CateBean> mCateData;
    /** 静态广告数据源 **/
    private List<StaticAdBean> mStaticAdData;
    /** 热卖广告数据源 **/
    private List<HotSellBean> mHotSellData;
    /** 热卖cp部分 **/
    private List<HotSellBean> mHotCpSellData;
    /** 消息数据 **/
    private List<MsgBean> mMsgData;

    /** 分类Adapter **/
    private CateAdapter mCateAdapter;
    /** 静态广告Adapter **/
    private StaticAdAdapter mStaticAdAdapter;
    /** 商品Adapter **/
    private GridviewShopAdapter mGridviewShopAdapter;
    /**
     * 商品Cp
     */
    private GridviewShopAdapter mGridviewShopCpAdapter;

    /**
     * The lists are created before the child adapters so that each child receives the same list
     * instance. The star maps are then installed in the two grid adapters by replacing their
     * public map field.
     */
    public HomeAdapter(Context mContext) {
        this.mContext = mContext;

        mAdData = new ArrayList<AdBean>();
        mImgRollData = new ArrayList<String>();
        mCateData = new ArrayList<CateBean>();
        mStaticAdData = new ArrayList<StaticAdBean>();
        mHotSellData = new ArrayList<HotSellBean>();
        mHotCpSellData = new ArrayList<HotSellBean>();
        mMsgData = new ArrayList<MsgBean>();

        mCateAdapter = new CateAdapter(mContext, mCateData);
        mStaticAdAdapter = new StaticAdAdapter(mStaticAdData, mContext);
        mGridviewShopAdapter = new GridviewShopAdapter(mContext, mHotSellData);
        // Points the main grid at this class's map, so updateHotSellStarMap can refresh ratings
        // without touching the grid's field again.
        mGridviewShopAdapter.mMap_hot_star = mHotSellDataStarMap;
        mGridviewShopCpAdapter = new GridviewShopAdapter(mContext, mHotCpSellData);
        mGridviewShopCpAdapter.mMap_hot_star = mHotSellDataCPStarMap;
    }

    @Override
    public int getCount() {
        // Exactly one row: the whole home page is a single item that the outer list scrolls as one
        // block.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a new row is inflated on every call. imgRollView and textMsg
        // are then overwritten with this row's views, so the update methods act on the latest row.
        View view = LayoutInflater.from(mContext)
                                  .inflate(R.layout.view_adapter_home_item, null);
        // 滚动图片
        imgRollView = (ImgRollView) view.findViewById(R.id.imgRollView);

        // 分类
        NoScrollGridView cateGrid = (NoScrollGridView) view.findViewById(R.id.noScrollGridView);

        // 静态图片
        NoScrollListView noScrollListView = (NoScrollListView) view.findViewById(R.id.noScrollListView);

        // 热销信息
        NoScrollGridView gridViewShop = (NoScrollGridView) view.findViewById(R.id.gridview);
        // 热销信息
        NoScrollGridView gridViewShopCp = (NoScrollGridView) view.findViewById(R.id.gridviewcp);
        // 显示信息
        textMsg = (VerticalTextview) view.findViewById(R.id.textMsg);

        /** 滚动图片 **/
        // 设置高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                         ScreenUtil.getScreenWidth(mContext)
                                                                                 * 120 / 480); // 宽：高=4:1
        // The carousel height is a quarter of the screen width, computed as width * 120 / 480; for
        // example, 1080 px wide gives 270 px high.
        imgRollView.setLayoutParams(params);
        // 更新imgRoll显示
        imgRollView.updateData(mImgRollData);

        // Each call reattaches the long-lived child adapters. They still hold the lists filled by
        // the update methods, so a freshly inflated row shows current data.
        cateGrid.setAdapter(mCateAdapter);
        noScrollListView.setAdapter(mStaticAdAdapter);
        gridViewShop.setAdapter(mGridviewShopAdapter);
        gridViewShopCp.setAdapter(mGridviewShopCpAdapter);

        // The click position indexes mHotSellData directly, because that is the list behind this
        // grid's adapter.
        gridViewShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = AppIntent.getIProductDetailActivity(mContext);
                // 通过当前点击项的数据实体listBean中取pid
                intent.putExtra("PID_KEY", mHotSellData.get(position)
                                                       .getPid());
                mContext.startActivity(intent);
            }
        });

        // Works as the main grid's handler does, but uses the CP grid and its own list.
        gridViewShopCp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = AppIntent.getIProductDetailActivity(mContext);
                // 通过当前点击项的数据实体listBean中取pid
                intent.putExtra("PID_KEY", mHotCpSellData.get(position)
                                                         .getPid());
                mContext.startActivity(intent);
            }
        });

        // The carousel position indexes mAdData, which updateImgRoll keeps aligned one-to-one with
        // the image URLs shown.
        imgRollView.setOnItemClickLisener(new ImgRollView.OnItemClickLisener() {

            @Override
            public void onItemClick(int position) {
                // 点击回调
                onHomeAdapterLisener.onImgRoll(mAdData.get(position));
            }
        });

        // The child listeners come from the home listener at bind time. It must already be set,
        // because these two calls do not check for null.
        mCateAdapter.setOnCateListener(onHomeAdapterLisener.onCate());
        mStaticAdAdapter.setOnStaticAdListener(onHomeAdapterLisener.onStaticAd());

        // 消息滚动显示设置
        textMsg.setAnimTime(500);
        // Unlike the other callbacks, this one checks for a missing listener and does nothing if
        // none is set.
        textMsg.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                if (onHomeAdapterLisener != null) {
                    onHomeAdapterLisener.onMsg(mMsgData.get(position).getUrl());
                }
            }
        });

        // Messages already loaded are replayed into the new message view. If there are none, the
        // view stays empty until updateMsgData runs.
        if (!mMsgData.isEmpty()) {
            textMsg.setTextList(mMsgData);
            textMsg.setTextStillTime();
        }

        return view;
    }

    /** 更新滚动图片 **/
    public void updateImgRoll(List<AdBean> adData) {
        // Both lists are cleared and refilled together, so item i of mAdData matches image i of
        // the carousel.
        this.mAdData.clear();
        this.mImgRollData.clear();

        this.mAdData.addAll(adData);
        for (AdBean adBean : adData) {
            mImgRollData.add(adBean.getImg());
        }

        // 更新滚动图片
        if (imgRollView != null) {
            // Before the first getView there is no carousel yet; the data stays in mImgRollData
            // and getView shows it later.
            imgRollView.updateData(mImgRollData);
        }
    }

    /** 更新分类信息 **/
    public void updateCate(List<CateBean> cateData) {
        // Cleared and refilled in place because mCateAdapter holds this same list.
        this.mCateData.clear();
        this.mCateData.addAll(cateData);
        mCateAdapter.notifyDataSetChanged();
    }

    /** 更新静态广告 **/
    public void updateStaticAd(List<StaticAdBean> staticAdData) {
        this.mStaticAdData.clear();
        this.mStaticAdData.addAll(staticAdData);
        mStaticAdAdapter.notifyDataSetChanged();

    }

    /** 更新热销广告 **/
    public void updateHotSell(List<HotSellBean> hotSellData) {
        this.mHotSellData.clear();
        this.mHotSellData.addAll(hotSellData);

        // Only the main grid is notified; the CP grid has its own list and its own update method.
        mGridviewShopAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the caller's entries, keyed by product id, into the map the main grid reads. Any
     * product missing from the new map shows a rating of zero.
     */
    public void updateHotSellStarMap(HashMap<Integer, Float> map) {
        this.mHotSellDataStarMap.clear();
        this.mHotSellDataStarMap.putAll(map);
        mGridviewShopAdapter.notifyDataSetChanged();

        // 上面评论数据更新 同时更新下商品信息
    }

    /**
     * Same as updateHotSellStarMap, but for the CP grid's rating map.
     */
    public void updateHotSellCPStarMap(HashMap<Integer, Float> map) {
        this.mHotSellDataCPStarMap.clear();
        this.mHotSellDataCPStarMap.putAll(map);
        mGridviewShopCpAdapter.notifyDataSetChanged();

    }

    /** 更新热销商品CP信息 **/
    public void updateHotCpSell(List<HotSellBean> hotCpSellData) {
        this.mHotCpSellData.clear();
        this.mHotCpSellData.addAll(hotCpSellData);
        mGridviewShopCpAdapter.notifyDataSetChanged();
    }

    /** 更新消息滚动 **/
    public void updateMsgData(List<MsgBean> msgData) {
        // getView must already have run, because textMsg is assigned only there and is used here
        // without a check.
        this.mMsgData.clear();
        this.mMsgData.addAll(msgData);

        textMsg.setTextList(msgData);
        textMsg.setTextStillTime();
    }

    /**
     * Implemented by the screen that hosts the home page. onCate and onStaticAd return listeners
     * that getView installs on the child adapters.
     */
    public interface HomeAdapterLisener {

        /** 滚动图片被点击回调 **/
        public void onImgRoll(AdBean bean);

        /** 分类被点击回调 **/
        public CateAdapter.CateListener onCate();

        /** 静态广告被点击 **/
        public StaticAdAdapter.StaticAdListener onStaticAd();

        /** 消息广告 **/
        public void onMsg(String url);

    }

    public void setOnHomeAdapterLisener(HomeAdapterLisener onHomeAdapterLisener) {
        this.onHomeAdapterLisener = onHomeAdapterLisener;
    }
}
