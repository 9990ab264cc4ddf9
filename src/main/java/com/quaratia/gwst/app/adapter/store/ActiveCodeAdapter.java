/*
 * Lists discount codes with their consumption status and lets the user pick codes whose status is
 * 1. getView binds each code to a recycled row, sets the colour of the status label and shows the
 * chooser only for status 1. A row click adds the bean to mSelectData or removes it, then redraws
 * the list so every chooser matches the selection. Callers read the chosen codes through
 * getSelectData.
 */
package com.quaratia.gwst.app.adapter.store;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.QueryCodeBean;

import java.util.ArrayList;
import java.util.List;

public class ActiveCodeAdapter extends BaseAdapter {

    private List<QueryCodeBean.ItemsBean> mData;
    private Context mContext;
    /**
     * Chosen beans in click order. contains and remove compare with the bean's equals, and nothing
     * here clears the list, so picks stay in it when the data list changes.
     */
    private List<QueryCodeBean.ItemsBean> mSelectData;

    public ActiveCodeAdapter(List<QueryCodeBean.ItemsBean> data, Context context) {
        mData = data;
        mContext = context;
        mSelectData=new ArrayList<QueryCodeBean.ItemsBean>();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only once for each inflated row.
        if(convertView!=null){
            holder=(ViewHolder)convertView.getTag();
        }else{
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.view_adapter_store_codeactive_item,null);
            holder.chooseBtn=(ImageView) convertView.findViewById(R.id.chooseBtn);
            holder.codeTxt=(TextView) convertView.findViewById(R.id.codeTxt);
            holder.codeStatusTxt=(TextView) convertView.findViewById(R.id.codeStatusTxt);
            convertView.setTag(holder);
        }
        final QueryCodeBean.ItemsBean bean=mData.get(position);
        // The selected state comes from mSelectData and not from the recycled view, so a reused
        // row does not show the previous row's choice.
        holder.chooseBtn.setSelected(mSelectData.contains(bean));
        holder.codeTxt.setText(bean.getDisCode());
        // Status 1 shows the chooser. Statuses 2 and 3 hide it, so those rows show nothing that
        // can be picked.
        if(bean.getStatus()==1){
            holder.codeStatusTxt.setText("未消费");
            holder.codeStatusTxt.setTextColor(Color.parseColor("#F37F94"));
            holder.chooseBtn.setVisibility(View.VISIBLE);
        }else if(bean.getStatus()==2){
            holder.codeStatusTxt.setText("已消费");
            holder.codeStatusTxt.setTextColor(Color.parseColor("#738535"));
            holder.chooseBtn.setVisibility(View.GONE);
        }else if(bean.getStatus()==3){
            holder.codeStatusTxt.setText("已过期");
            holder.chooseBtn.setVisibility(View.GONE);
            holder.codeStatusTxt.setTextColor(Color.parseColor("#EEEEEE"));
        }


        // The click can deselect any row, but only selects rows with status 1, whose chooser is shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSelectData.contains(bean)){
                    mSelectData.remove(bean);
                }else if(bean.getStatus()==1){
                    mSelectData.add(bean);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    /**
     * Returns the live list, so callers see later clicks, and any change they make alters which
     * rows are drawn as selected.
     */
    public List<QueryCodeBean.ItemsBean> getSelectData(){
        return mSelectData;
    }
    private class ViewHolder{
        ImageView chooseBtn;
        TextView codeTxt;
        TextView codeStatusTxt;
    }
}
