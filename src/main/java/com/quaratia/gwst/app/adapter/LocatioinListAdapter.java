/*
 * Shows area beans as rows with a name and a selection icon, reusing recycled rows through a
 * ViewHolder kept in the tag. The row at index gets the selected icon and every other row gets the
 * unselected one. A tap passes that row's bean to the listener set by setOnLocatioinListListener.
 */
package com.quaratia.gwst.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.AreaBean;

import java.util.List;

public class LocatioinListAdapter extends BaseAdapter {

    private List<AreaBean> mData;
    private Context mContext;
    /**
     * Position drawn as selected; -1 matches no position, so every row shows as unselected.
     */
    private int index = -1;

    private LocatioinListListener onLocatioinListListener;

    public interface LocatioinListListener {
        public void onItem(AreaBean data);
    }

    public LocatioinListAdapter(Context mContext, List<AreaBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            // Inflated without a parent; the row holds a name text and a selection image.
            convertView = LayoutInflater.from(mContext)
                                        .inflate(R.layout.view_select_bank_item,
                                                 null);

            holder = new ViewHolder();

            holder.nameTxt = (TextView) convertView.findViewById(R.id.TextView_item_name);
            holder.selImg = (ImageView) convertView.findViewById(R.id.ImageView_item_sel);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AreaBean bean = mData.get(position);

        holder.nameTxt.setText(bean.getTitle());
        // The icon is set on every bind, in both directions, so a recycled row never keeps the
        // previous row's selected state.
        holder.selImg.setImageResource(position == index ? R.drawable.edit_select
                                               : R.drawable.edit_unselect);

        // Rebound on each bind so the click reports the bean this row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onLocatioinListListener.onItem(bean);
            }
        });

        return convertView;
    }

    /**
     * Must be set before rows can be tapped, because the click handler calls this listener
     * directly.
     */
    public void setOnLocatioinListListener(LocatioinListListener onLocatioinListListener) {
        this.onLocatioinListListener = onLocatioinListListener;
    }

    private class ViewHolder {

        TextView nameTxt;
        ImageView selImg;
    }
}
