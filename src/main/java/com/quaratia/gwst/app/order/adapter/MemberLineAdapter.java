/*
 * Reuses UnderLineAdapter's row binding unchanged for the member order list; it only passes the
 * context and list up to the parent constructor.
 */
package com.quaratia.gwst.app.order.adapter;

import android.content.Context;

import com.quaratia.gwst.app.order.bean.LineBean;

import java.util.List;

/**
 * 会员的订单/线下订单列表, 行与线下订单列表相同
 */
public class MemberLineAdapter extends UnderLineAdapter {

	public MemberLineAdapter(Context mContext, List<LineBean> mData) {
		super(mContext, mData);
	}
}
