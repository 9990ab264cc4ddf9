/*
 * A one-line text switcher that cycles through titles. setTextList copies each bean's title into
 * mTexts, and each setTextStillTime call moves mIndex forward by one, wrapping at the end, and
 * shows that title. A click reports the current mIndex to the listener. The slide-up effect
 * appears only after setAnimTime is called, since the constructor sets no animations.
 */
package com.quaratia.gwst.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.quaratia.gwst.app.bean.MsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖向滚动的消息条：每次 setTextStillTime 从下方滚入下一条，点击回调当前条的下标
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private Context mContext;
	private List<String> mTexts = new ArrayList<String>();
	/**
	 * -1 means nothing is shown yet, so the first setTextStillTime lands on index 0.
	 */
	private int mIndex = -1;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public VerticalTextview(Context context) {
		this(context, null);
	}

	public VerticalTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mContext is set before setFactory because setFactory calls makeView right away to build
		// the switcher's two text views.
		mContext = context;
		setFactory(this);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The range check covers a click before the first advance, and a click after the
				// list was replaced by a shorter one while mIndex still points past its end.
				if (mOnItemClickListener != null && mIndex >= 0 && mIndex < mTexts.size()) {
					mOnItemClickListener.onItemClick(mIndex);
				}
			}
		});
	}

	@Override
	public View makeView() {
		TextView t = new TextView(mContext);
		t.setGravity(Gravity.CENTER_VERTICAL);
		t.setSingleLine(true);
		t.setEllipsize(TextUtils.TruncateAt.END);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		t.setTextColor(Color.parseColor("#333333"));
		return t;
	}

	public void setAnimTime(long animDuration) {
		// The incoming text starts one full own height below and slides up to rest; the outgoing
		// one slides from rest up by one height, so the old title leaves as the new one enters.
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(animDuration);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(animDuration);
		setInAnimation(in);
		setOutAnimation(out);
	}

	/** 换消息列表，当前位置保留 */
	public void setTextList(List<MsgBean> list) {
		mTexts.clear();
		for (MsgBean bean : list) {
			mTexts.add(bean.getTitle());
		}
	}

	/** 滚到下一条 */
	public void setTextStillTime() {
		if (mTexts.isEmpty()) {
			return;
		}
		// Example with 3 titles: mIndex 2 gives (2 + 1) % 3 = 0, wrapping to the first. After a
		// switch to a shorter list, 4 with 3 titles gives 5 % 3 = 2.
		mIndex = (mIndex + 1) % mTexts.size();
		setText(mTexts.get(mIndex));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
}
