/*
 * Holds small view animations. toggleView fades a panel in or out and switches its visibility, and
 * toggleEmptyView uses it for list empty states. startIndicatorAnim slides a tab indicator between
 * equal-width slots sized from ScreenUtil's screen width.
 */
package com.quaratia.gwst.app.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.quaratia.gwst.app.R;

public class AnimationUtil {

	/**
	 * 显示或隐藏面板：显示时淡入，隐藏时淡出后 GONE。可见性立即改变。
	 */
	public static void toggleView(View view, boolean isShow) {
		if (view == null) {
			return;
		}
		// If the view is already in the target state nothing happens, so repeated calls do not
		// restart the animation.
		if (isShow) {
			if (view.getVisibility() != View.VISIBLE) {
				// The view is made visible first so that the fade-in is drawn.
				view.setVisibility(View.VISIBLE);
				view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.view_show));
			}
		} else if (view.getVisibility() == View.VISIBLE) {
			view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.view_hide));
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 列表为空时显示空视图
	 */
	public static void toggleEmptyView(View emptyView, boolean isEmpty) {
		toggleView(emptyView, isEmpty);
	}

	/**
	 * 指示条从第 from 个移到第 to 个，每格宽为屏宽 / count，每移一格 100ms
	 */
	public static void startIndicatorAnim(int from, int to, int count, Context context, View indicator) {
		// Integer division: a 1080 px screen with count 3 gives w = 360, and moving from 0 to 2
		// translates 0 to 720 over 200 ms. A count of 0 throws ArithmeticException.
		int w = ScreenUtil.getScreenWidth(context) / count;
		Animation anim = new TranslateAnimation(w * from, w * to, 0, 0);
		anim.setDuration(100 * Math.abs(from - to));
		// The indicator stays at its end offset, and each offset is measured from its layout
		// position, so the next call must pass the previous to as from.
		anim.setFillAfter(true);
		indicator.startAnimation(anim);
	}
}
