/*
 * Base view for a vertical picker wheel. Subclasses supply the item count and item text. onDraw
 * paints rows around mCurrentItem shifted by mOffset. onTouchEvent changes both while a finger
 * drags, then resets the offset on release and reports a change through onItemSelected. mCyclic
 * decides whether indexes wrap around or stop at the first and last item.
 */
package com.quaratia.gwst.app.antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮的公共部分：把可见条目画成文字，手指拖动滚动，松手对齐到一项，选中项变化时回调 onItemSelected。
 */
public abstract class AbstractWheel extends View {

	/**
	 * Preferred number of rows used only for the measured height; drawing uses the real height
	 * instead.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private Paint mTextPaint;
	private Paint mLinePaint;
	private int mItemHeight;
	private int mCurrentItem;
	private boolean mCyclic;
	/**
	 * Pixel shift of all rows during a drag, held within plus or minus half a row; a positive
	 * value moves rows down.
	 */
	private float mOffset;
	private float mLastY;
	/**
	 * Item at ACTION_DOWN, compared on release so onItemSelected fires only when the drag actually
	 * changed the item.
	 */
	private int mStartItem;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		mLinePaint = new Paint();
		mLinePaint.setColor(0xFFDDDDDD);
		mLinePaint.setStrokeWidth(density);
		// Row height is 40dp in pixels; at density 2 that is 80, which sets the scroll step and
		// the selection band.
		mItemHeight = (int) (40 * density);
	}

	protected abstract int getItemsCount();

	protected abstract String getItemText(int index);

	/** 拖动结束且选中项变了时调用 */
	protected void onItemSelected(int oldIndex, int newIndex) {
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// Clamps into range: with 5 items, index 7 becomes 4 and index -2 becomes 0; with no items
		// it stores 0. The drag offset is cleared, and onItemSelected is not called from here.
		mCurrentItem = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
		mOffset = 0;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 5 rows of height (400px at 80px rows) but accepts whatever the parent's spec
		// allows.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Shift that centres the text vertically on a row's middle, since drawText takes a
		// baseline and not a centre.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// Rows drawn on each side of the centre: a 400px view with 80px rows gives 400/80/2+1 = 3,
		// so i runs -3..3, one more than fits, to fill the edge while rows slide.
		int half = getHeight() / mItemHeight / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				// Wraps negative indexes too: index -1 with 10 items gives (-1 % 10 + 10) % 10 =
				// 9.
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			mTextPaint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
			canvas.drawText(getItemText(index), getWidth() / 2f, centerY + i * mItemHeight + mOffset + baseline, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getItemsCount();
		if (!isEnabled() || count == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mStartItem = mCurrentItem;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// Each time the drag passes half a row, it steps one item and moves the offset back by
			// a full row. Dragging down 100px with 80px rows goes to the previous item and leaves
			// an offset of 20. In non-cyclic mode the step stops at item 0.
			while (mOffset > mItemHeight / 2f && (mCyclic || mCurrentItem > 0)) {
				mCurrentItem = (mCurrentItem - 1 + count) % count;
				mOffset -= mItemHeight;
			}
			while (mOffset < -mItemHeight / 2f && (mCyclic || mCurrentItem < count - 1)) {
				mCurrentItem = (mCurrentItem + 1) % count;
				mOffset += mItemHeight;
			}
			// Holds the offset at the ends of a non-cyclic list, where the loops above can't step,
			// so the rows move by at most half a row.
			mOffset = Math.max(-mItemHeight / 2f, Math.min(mOffset, mItemHeight / 2f));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps to the current row on release or cancel before reporting the change.
			mOffset = 0;
			invalidate();
			if (mCurrentItem != mStartItem) {
				onItemSelected(mStartItem, mCurrentItem);
			}
			break;
		}
		// Returns true for every action once enabled and non-empty, so this view keeps getting the
		// rest of the gesture.
		return true;
	}
}
