/*
 * Wraps every row the adapter returns in a MenuRow that holds the content and, to its right, a
 * strip of menu buttons built once per row from SwipeMenuCreator. The touch methods share
 * mTouchState, mTouchRow and mOpenRow. A mostly horizontal drag on a row with a menu becomes a
 * swipe that shifts the row through setOffset, and release snaps it open or shut, with at most one
 * row kept open. A touch anywhere except the open row's menu closes that row, and the rest of the
 * gesture is swallowed.
 */
package com.quaratia.gwst.app.widget.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.quaratia.gwst.app.widget.xlistview.XListView;

import java.util.List;

/**
 * 行可左滑出菜单的 XListView。菜单项点击回调的 position 是数据的下标(不含列表头)。
 */
public class SwipeMenuListView extends XListView {

	/**
	 * TOUCH_SWIPE means the gesture drags mTouchRow; TOUCH_SWALLOW means the gesture only closed
	 * an open row and its remaining events are dropped.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SWIPE = 1;
	private static final int TOUCH_SWALLOW = 2;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private int mTouchSlop;
	private int mTouchState;
	private float mDownX, mDownY;
	/**
	 * The touched row's offset at ACTION_DOWN, so a drag on an open row continues from its open
	 * position.
	 */
	private int mStartOffset;
	private MenuRow mTouchRow;
	/**
	 * The one row left open after a release, or null.
	 */
	private MenuRow mOpenRow;

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// super receives the wrapper, so ListView's header and footer handling sits outside it.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = TOUCH_NONE;
			mTouchRow = rowAt(ev);
			mStartOffset = mTouchRow != null ? mTouchRow.mOffset : 0;
			// The open row closes when the touch is on another row, on no row, or left of where
			// its menu starts. Example with a 720 px row and a 200 px menu open: x below 520
			// closes it, and x from 520 on reaches the menu buttons.
			if (mOpenRow != null && (mOpenRow != mTouchRow || ev.getX() < mOpenRow.getWidth() - mOpenRow.mOffset)) {
				mOpenRow.setOffset(0);
				mOpenRow = null;
				mTouchState = TOUCH_SWALLOW;
				// Returning true keeps the children from seeing this gesture, and onTouchEvent
				// then eats it until UP or CANCEL.
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
			// Once the move counts as a swipe, the list takes the gesture from the child that had
			// it.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (mTouchState == TOUCH_SWALLOW) {
			// A swallowed gesture ends on UP or CANCEL, which resets the state for the next one.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mTouchState = TOUCH_NONE;
			}
			return true;
		}
		// On the move that first turns into a swipe, ListView gets a CANCEL copy so it drops its
		// own press or scroll handling. isSwipe runs here only while the state is still
		// TOUCH_NONE.
		if (action == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_NONE && isSwipe(ev)) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			// The copy came from obtain, so it is recycled here.
			cancel.recycle();
		}
		if (mTouchState == TOUCH_SWIPE) {
			if (action == MotionEvent.ACTION_MOVE) {
				// Dragging left raises the offset: from closed, a finger 80 px left of the down
				// point gives 80. setOffset clamps the value to 0..menu width.
				mTouchRow.setOffset(mStartOffset + (int) (mDownX - ev.getX()));
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				// Example with a 200 px menu: a release at 120 is past 100 and snaps open to 200,
				// while a release at 90 snaps shut.
				boolean open = mTouchRow.mOffset > mTouchRow.getMenuWidth() / 2;
				mTouchRow.setOffset(open ? mTouchRow.getMenuWidth() : 0);
				mOpenRow = open ? mTouchRow : null;
				mTouchState = TOUCH_NONE;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// A swipe needs a touched row with a measured menu, plus a horizontal move beyond the
		// touch slop and more than twice the vertical one. dx 30 with dy 10 passes when the slop
		// is under 30; dx 30 with dy 16 fails, since 30 < 32. Once set, the state stays
		// TOUCH_SWIPE for the rest of the gesture.
		if (mTouchState == TOUCH_NONE && mTouchRow != null && mTouchRow.getMenuWidth() > 0
				&& Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) * 2) {
			mTouchState = TOUCH_SWIPE;
		}
		return mTouchState == TOUCH_SWIPE;
	}

	private MenuRow rowAt(MotionEvent ev) {
		// pointToPosition counts header rows, and the child index is that position minus the first
		// visible one. Header and footer views are not MenuRow, so they yield null and never
		// swipe.
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		View v = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		return v instanceof MenuRow ? (MenuRow) v : null;
	}

	/** 一行：内容在左，菜单接在右侧，按 mOffset 向左平移 */
	private class MenuRow extends ViewGroup {
		private View mContent;
		private LinearLayout mMenuView;
		private SwipeMenu mMenu;
		private int mPosition;
		private int mOffset;

		MenuRow(Context context) {
			super(context);
			mMenuView = new LinearLayout(context);
			// The menu is added first and setContent later inserts the content at index 0. The
			// menu is therefore child 1 and draws above the content where they overlap.
			addView(mMenuView);
		}

		void setContent(View content) {
			// Getting the same view again, as when the wrapped adapter recycles it, leaves the
			// children untouched.
			if (mContent == content) {
				return;
			}
			if (mContent != null) {
				removeView(mContent);
			}
			mContent = content;
			addView(content, 0);
		}

		void setMenu(SwipeMenu menu) {
			mMenu = menu;
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				ImageView v = new ImageView(getContext());
				v.setScaleType(ImageView.ScaleType.CENTER);
				Drawable bg = item.getBackground();
				if (bg != null) {
					// Each button gets a fresh drawable from the constant state, so rows do not
					// share one drawable instance and its state. Without a constant state, the
					// item's own drawable is used.
					v.setBackground(bg.getConstantState() != null ? bg.getConstantState().newDrawable() : bg);
				}
				if (item.getIcon() != 0) {
					v.setImageResource(item.getIcon());
				}
				// index is the button's place in the item list, fixed for the click listener.
				final int index = i;
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The row closes and is cleared as the open row before the listener runs.
						setOffset(0);
						mOpenRow = null;
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
						}
					}
				});
				// Width is the item's pixel width; height fills the row, which onMeasure sets to
				// the content height.
				mMenuView.addView(v, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
		}

		int getMenuWidth() {
			// This is the measured width, so it stays 0 until the row is measured, which keeps
			// isSwipe from starting on such a row.
			return mMenuView.getMeasuredWidth();
		}

		void setOffset(int offset) {
			// Example with a 200 px menu: 250 becomes 200 and -30 becomes 0.
			mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
			// Calling onLayout directly with the current bounds moves both children at once,
			// without waiting for a layout pass.
			onLayout(false, getLeft(), getTop(), getRight(), getBottom());
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = mContent.getLayoutParams();
			// A fixed content height is kept exactly; MATCH_PARENT and WRAP_CONTENT, both
			// negative, let the content choose its height. mContent must be set before the first
			// measure, as getView ensures.
			int h = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
							: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = mContent.getMeasuredHeight();
			// The menu takes the sum of its buttons' widths and exactly the content's height.
			mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int w = r - l;
			int h = b - t;
			// Both children shift left by mOffset: with width 720 and offset 200, the content
			// spans -200..520 and the menu 520..720.
			mContent.layout(-mOffset, 0, w - mOffset, h);
			mMenuView.layout(w - mOffset, 0, w - mOffset + mMenuView.getMeasuredWidth(), h);
		}
	}

	/**
	 * Everything except getView passes straight to the wrapped adapter, so counts, ids, view types
	 * and data change notices are its own.
	 */
	private class MenuAdapter implements WrapperListAdapter {
		private ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
			// The wrapped adapter gets the row's old content as its convertView, so its own
			// recycling still works.
			View content = mAdapter.getView(position, row != null ? row.mContent : null, parent);
			if (row == null) {
				row = new MenuRow(getContext());
			}
			row.setContent(content);
			// The menu is built once per row object, not per position, so every row carries
			// whatever the creator built for it the first time.
			if (row.mMenu == null && mMenuCreator != null) {
				SwipeMenu menu = new SwipeMenu();
				mMenuCreator.create(menu);
				row.setMenu(menu);
			}
			// A recycled row shows a new position and must start closed, so any open state it
			// carried is dropped.
			if (row == mOpenRow) {
				mOpenRow = null;
			}
			if (row.mOffset != 0) {
				row.mOffset = 0;
				// requestLayout puts the content back at offset 0 on the next pass.
				row.requestLayout();
			}
			// mPosition is what a menu click reports, so it is refreshed on each bind.
			row.mPosition = position;
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
