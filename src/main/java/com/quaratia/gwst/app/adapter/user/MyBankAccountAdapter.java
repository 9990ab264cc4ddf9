/*
 * Lists bound bank accounts, showing bank name, holder name and account number for each
 * BindListBean in the caller's list, and reuses rows through a ViewHolder stored in the view tag.
 */
package com.quaratia.gwst.app.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.bean.BindListBean;

import java.util.List;

public class MyBankAccountAdapter extends BaseAdapter {
    private Context mContext;
    private List<BindListBean> mData;

    /** 初始化 */
    public MyBankAccountAdapter(Context mContext, List<BindListBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /** ListView Item设置 */
    class ViewHolder {
        TextView bankName, userName, bankAccount;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The null start is replaced in both branches. The tag branch relies on every view this
        // adapter inflates carrying a ViewHolder.
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.view_my_bank_item, null);
            holder = new ViewHolder();
            holder.bankName = (TextView) view.findViewById(R.id.tv_bankName);
            holder.userName = (TextView) view.findViewById(R.id.tv_userName);
            holder.bankAccount = (TextView) view
                    .findViewById(R.id.tv_bankAccount);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Values are read from mData at index i on each call, so the row reflects the list's
        // current contents.
        holder.bankName.setText(mData.get(i).getBankName());
        holder.userName.setText(mData.get(i).getBindName());
        holder.bankAccount.setText(mData.get(i).getBindAccount());

        return view;
    }
}
