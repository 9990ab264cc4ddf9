/*
 * Shows a list of area names, each row a single title TextView inflated once and cached in a
 * ViewHolder. The row whose position equals index is marked selected. Tapping a row records its
 * position in index and passes its AreaBean to the listener. setOnLocationHotListener must be
 * called before any row is tapped, since onClick calls the listener directly.
 */
package com.quaratia.gwst.app.adapter.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.AreaBean;

import java.util.List;

public class LocationHotAdapter extends BaseAdapter {
    private List<AreaBean> mData;
    private Context mContext;
    /**
     * -1 matches no position, so no row starts selected.
     */
    int index = -1;
    private LocationHotListener onLocationHotListener;

    public LocationHotAdapter(List<AreaBean> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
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
        final ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_locationhot_item, null);
            holder.tv = (TextView) view.findViewById(R.id.Title_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        final AreaBean bean = mData.get(position);
        holder.tv.setText(bean.getTitle());
        // Selection is recomputed on each bind, so recycled rows drop a stale selected state.
        holder.tv.setSelected(index == position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting index does not by itself redraw rows; a row shows the selected state the
                // next time getView binds it.
                index = position;
                onLocationHotListener.onItem(bean);
            }
        });
        return view;
    }

    public void setOnLocationHotListener(LocationHotListener onLocationHotListener) {
        this.onLocationHotListener = onLocationHotListener;
    }

    /**
     * Holds the title view found once per inflated row.
     */
    private class ViewHolder {
        TextView tv;
    }

    public interface LocationHotListener {
        void onItem(AreaBean bean);
    }
}
