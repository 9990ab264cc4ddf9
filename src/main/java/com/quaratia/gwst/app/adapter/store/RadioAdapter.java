/*
 * A single-choice list of the option items of one ScreenBean. The row at index shows a selected
 * radio image. A click moves index, then passes the item, its parent ScreenBean and a shared
 * JSONObject to RadioListener, and redraws the list.
 */
package com.quaratia.gwst.app.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.ScreenBean;

import java.util.List;

import org.json.JSONObject;

public class RadioAdapter extends BaseAdapter {

    private List<ScreenBean.OptItemsBean> mData;
    private Context mContext;
    private RadioListener onRadioListener;
    /**
     * Starts at 0, so the first row shows as selected before any click, even though no callback
     * has fired for it.
     */
    private int index;
    /**
     * One JSONObject for each adapter, passed on every click, so whatever the listener stores in
     * it is still there on later clicks.
     */
    private JSONObject mJSONObject=new JSONObject();
    private ScreenBean mFData;
    public RadioAdapter(Context context,List<ScreenBean.OptItemsBean> data,ScreenBean fData){
        mData=data;
        mContext=context;
        mFData=fData;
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
        if(convertView!=null){
            holder=(ViewHolder)convertView.getTag();
        }else{
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.view_adapter_store_radio_item,null);
            holder.RadioBtn=(ImageView) convertView.findViewById(R.id.RadioBtn);
            holder.Radio_tv=(TextView) convertView.findViewById(R.id.Radio_tv);
            convertView.setTag(holder);
        }

        final ScreenBean.OptItemsBean bean=mData.get(position);
        holder.Radio_tv.setText(bean.getSubOptName());
        // Compared with the current position on every bind, so exactly one row, or none when index
        // is out of range, shows as selected.
        holder.RadioBtn.setSelected(index==position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is set before the callback. The listener must be registered first, because
                // it is called without a check.
                index=position;
                onRadioListener.onItem(bean,mFData,mJSONObject);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder{
        ImageView RadioBtn;
        TextView Radio_tv;
    }
    public void setOnRadioListener(RadioListener onRadioListener){
        this.onRadioListener=onRadioListener;
    }
    public interface RadioListener{
        void onItem(ScreenBean.OptItemsBean optItem,ScreenBean screen,JSONObject object);
    }
}
