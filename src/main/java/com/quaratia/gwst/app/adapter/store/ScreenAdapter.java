/*
 * Builds the store filter list, where each ScreenBean row is drawn by one of three layouts chosen
 * by its option type: a titled grid of choices, a text input, or a time button. All user input
 * from every row goes through the single ScreenListener given to setOnScreenListener, which must
 * be set before any row is bound, edited or clicked. The grid adapters are cached by position, so
 * a radio row gets back the same adapter each time it is redrawn.
 */
package com.quaratia.gwst.app.adapter.store;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.ScreenBean;
import com.quaratia.gwst.app.widget.abslistview.NoScrollGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商铺详情筛选条件适配器
 */
public class ScreenAdapter extends BaseAdapter {

    /**
     * Receives radio, text and time events from all rows; it is read when a radio row is bound and
     * when text changes or a time button is clicked.
     */
    private ScreenListener onScreenListener;
    private Context mContext;
    private List<ScreenBean> mData;
    //存储标识
    private Map<Integer, BaseAdapter> mRadiomap = new HashMap<>();


    public ScreenAdapter(Context context, List<ScreenBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the ScreenBean; the bean for a row is read from
        // mData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires getItemViewType to stay within 0 to 3 here, so every optType must be in
        // that range; only types 1, 2 and 3 have layouts of their own.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScreenBean bean = mData.get(position);
        View view = convertView;
        int type = getItemViewType(position);
        // Type 0, or any type the switch does not match, returns convertView exactly as it was
        // passed in.
        switch (type) {
            case 1:
                view = createRadio(position, convertView, bean);
                break;
            case 2:
                view = createEdit(position, convertView, bean);
                break;
            case 3:
                view = createTime(position, convertView, bean);
                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's optType doubles as the view type, so the list hands back only views from rows
        // of the same type, which keeps the holder casts in the create methods valid.
        return mData.get(position).getOptType();
    }


    private View createRadio(int position, View convertView, ScreenBean bean) {
        RadioViewHolder holder;
        if (convertView == null) {
            holder = new RadioViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_store_screen_radio, null);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.noScrollGridView = (NoScrollGridView) convertView.findViewById(R.id.noScrollGridView);
            convertView.setTag(holder);
        } else {
            holder = (RadioViewHolder) convertView.getTag();
        }

        holder.title_tv.setText(bean.getOptName());
        RadioAdapter ad;
        // The first bind of a position builds the grid adapter from the bean's items; later binds
        // reuse it, so whatever that adapter holds survives scrolling.
        if (!mRadiomap.containsKey(position)) {
            ad = new RadioAdapter(mContext, bean.getOptItems(), bean);
            mRadiomap.put(position, ad);
        } else {
            ad = (RadioAdapter) mRadiomap.get(position);
        }
        holder.noScrollGridView.setAdapter(ad);
        // The radio listener is fetched from onScreenListener again on every bind and attached to
        // the cached adapter.
        ad.setOnRadioListener(onScreenListener.onRadioImte());
        return convertView;
    }


    private class RadioViewHolder {
        TextView title_tv;
        NoScrollGridView noScrollGridView;
    }


    private View createEdit(int position, View convertView, ScreenBean bean) {
        EditViewHolder holder;
        if (convertView == null) {
            holder = new EditViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_store_screen_edit, null);
            holder.optName_tv = (TextView) convertView.findViewById(R.id.optName_tv);
            holder.key_input = (EditText) convertView.findViewById(R.id.key_input);
            convertView.setTag(holder);
        } else {
            holder = (EditViewHolder) convertView.getTag();
        }

        holder.optName_tv.setText(bean.getOptName());
        final EditViewHolder vh = holder;
        // A recycled EditText still carries the watcher of the row it showed before; removing it
        // first stops edits here from being reported against that earlier bean.
        if (holder.watcher != null) {
            holder.key_input.removeTextChangedListener(holder.watcher);
        }
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each change with the full current text; the JSONObject passed belongs
                // to the holder, so it follows the recycled view rather than the row position.
                onScreenListener.onEditItem(bean, s.toString(), vh.object);
            }
        };
        holder.key_input.addTextChangedListener(holder.watcher);
        return convertView;
    }


    private class EditViewHolder {
        TextView optName_tv;
        EditText key_input;
        TextWatcher watcher;
        JSONObject object = new JSONObject();//存储json
    }


    private View createTime(int position, View convertView, ScreenBean bean) {
        TimeViewHolder holder;
        if (convertView == null) {
            holder = new TimeViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_adapter_store_screen_time, null);
            holder.optName_tv = (TextView) convertView.findViewById(R.id.optName_tv);
            holder.timeBtn = (TextView) convertView.findViewById(R.id.timeBtn);
            convertView.setTag(holder);
        } else {
            holder = (TimeViewHolder) convertView.getTag();
        }

        holder.optName_tv.setText(bean.getOptName());

        final TimeViewHolder vh = holder;
        // setOnClickListener replaces the previous row's listener, so no removal step is needed as
        // in createEdit.
        holder.timeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the listener the button view itself and the holder's JSONObject along with
                // this row's bean.
                onScreenListener.onTimeItem(bean, vh.timeBtn, vh.object);
            }
        });
        return convertView;
    }


    private class TimeViewHolder {
        TextView optName_tv;
        TextView timeBtn;
        JSONObject object = new JSONObject();//存储json
    }


    public void setOnScreenListener(ScreenListener onScreenListener) {
        this.onScreenListener = onScreenListener;
    }

    /**
     * 商铺筛选条件选择回调
     */
    public interface ScreenListener {
        /**
         * Queried on each radio row bind; the returned listener is attached to that row's
         * RadioAdapter.
         */
        RadioAdapter.RadioListener onRadioImte();

        void onEditItem(ScreenBean bean, String str, JSONObject object);//输入字符回调

        void onTimeItem(ScreenBean bean, TextView tv, JSONObject object);//点击日期回调
    }

}
