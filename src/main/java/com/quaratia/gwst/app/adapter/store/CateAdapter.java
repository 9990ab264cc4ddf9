/*
 * Shows category titles as a single-choice list. It colours the chosen row's text and, when built
 * with isCate true, also its background. A click stores the row position in index, reports the
 * bean to the CateListener and redraws. setindex moves the highlight without a click. Only one
 * position can be highlighted at a time, because index is a single int.
 */
package com.quaratia.gwst.app.adapter.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.TypeTwoBean;

import java.util.List;

public class CateAdapter extends BaseAdapter {

    private List<TypeTwoBean> mData;
    private Context mContext;
    /**
     * -1 matches no position, so no row is highlighted until a click or a call to setindex.
     */
    private int index=-1;
    private CateListener onCateListener;
    private boolean isCate;

    public CateAdapter(List<TypeTwoBean> data,Context context,boolean iscate){
        mData=data;
        mContext=context;
        isCate=iscate;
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

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView!=null){
            holder=(ViewHolder)convertView.getTag();
        }else{
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.view_adapter_store_cate_item,null);
            holder.tv=(TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        }
        holder.tv.setTextColor(Color.parseColor(index==position?"#EF6977":"#656565"));
        // With isCate false the background is never set here, so it keeps whatever the layout
        // gives it.
        if(isCate){
            convertView.setBackgroundColor(Color.parseColor(index==position?"#DCDCDC":"#F8F8F8"));
        }
        final TypeTwoBean bean=mData.get(position);
        holder.tv.setText(bean.getTitle());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index changes before the listener runs. setOnCateListener must be called before
                // the first click, because the listener is invoked without a null check.
                index=position;
                onCateListener.onItem(bean);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    /**
     * Any value outside 0 to getCount()-1, such as -1, removes the highlight from every row.
     */
    public void setindex(int index){
        this.index=index;
        notifyDataSetChanged();
    }
    public void setOnCateListener(CateListener onCateListener){
        this.onCateListener=onCateListener;
    }
    public interface CateListener{
        void onItem(TypeTwoBean item);
    }
    private class ViewHolder{
        TextView tv;
    }
}
