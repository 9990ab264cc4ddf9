/*
 * A ListView with a pull-down header and a load-more footer, both added in the constructor before
 * any adapter is set. While the list is at its top, onTouchEvent grows the header by a fraction of
 * each downward move. On release it starts a refresh through fisrtRefresh and onRefresh if the
 * header is taller than mHeaderHeight, and otherwise collapses the header. A scroll reaching the
 * footer, or a footer click, starts loading more; this is blocked while a load or a refresh runs,
 * and the caller ends either through stopRefresh, stopLoadMore or updateBack.
 */
package com.quaratia.gwst.app.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaratia.gwst.app.R;

/**
 * 下拉刷新、上拉加载更多的列表。列表头占 position 0，所以条目的 position 要减 1。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;
	/**
	 * A finger move of 90 px grows the header by 90 / 1.8 = 50 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;

	private View mHeaderContainer;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;

	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mRefreshing;
	private boolean mLoading;
	private int mScrollState = SCROLL_STATE_IDLE;
	/**
	 * -1 means there is no last y yet, so a move that arrives without a down measures from itself
	 * and adds nothing.
	 */
	private float mLastY = -1;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContainer = header.findViewById(R.id.xlistview_header_container);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progress);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// 60 dp in pixels, the height a release must exceed to start a refresh; this is 120 px at
		// density 2.
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// With null data and selectable false, the header cannot be clicked as a list item.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progress);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);

		// The list listens to its own scrolling so that checkBottom can run.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE hides the header but keeps its space, unlike the footer, which becomes GONE
		// when turned off.
		mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
		if (!enable) {
			// Turning pull-refresh off also ends a refresh in progress and collapses the header.
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
		if (!enable) {
			stopLoadMore();
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("上次更新：" + time);
	}

	/** 首次加载：显示正在刷新的列表头，不回调 onRefresh，由 updateBack 收起 */
	public void fisrtRefresh() {
		mRefreshing = true;
		setHeaderState(STATE_REFRESHING);
		setHeaderHeight(mHeaderHeight);
	}

	public void updateBack() {
		stopRefresh();
		stopLoadMore();
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderState(STATE_NORMAL);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(GONE);
		mFooterHint.setText("查看更多");
	}

	private void startLoadMore() {
		// Only one load runs at a time, and none runs during a refresh.
		if (!mEnablePullLoad || mLoading || mRefreshing) {
			return;
		}
		mLoading = true;
		mFooterProgress.setVisibility(VISIBLE);
		mFooterHint.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_REFRESHING ? GONE : VISIBLE);
		// The arrow flips once the pull passes the threshold, and it hides while refreshing, when
		// the progress bar shows instead.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		mHeaderHint.setText(state == STATE_NORMAL ? "下拉刷新" : state == STATE_READY ? "松开刷新数据" : "正在加载...");
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Heights below 0 clamp to 0, so an upward drag never makes the height negative.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling works only at the top and outside a refresh. The move must be downward, or
			// the header must already be out, so an upward move can shrink it again.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Example at density 2: after 216 px of pull the header is 120 px, which is not
				// over mHeaderHeight, so the state stays normal.
				setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATIO));
				setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				// setSelection(0) keeps the header row in view while it grows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mEnablePullRefresh && !mRefreshing && getHeaderHeight() > 0) {
				// Past the threshold, the header is held at mHeaderHeight in the refreshing state
				// before onRefresh runs; a shorter pull collapses it.
				if (getHeaderHeight() > mHeaderHeight) {
					fisrtRefresh();
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// super still gets every event, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		checkBottom();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		checkBottom();
	}

	private void checkBottom() {
		int total = getCount();
		// total counts the header and footer, so the first test needs at least one data row, and
		// the second holds once the footer is the last row on screen. Nothing happens while the
		// list is idle, so only a scroll in progress triggers a load.
		if (mScrollState != SCROLL_STATE_IDLE && total > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= total - 1) {
			startLoadMore();
		}
	}
}
