/*
 * A ListView with a pull-down header and a load-more footer, both reported to one listener. A
 * touch that starts while the first row is visible is tracked: the drag distance divided by RATIO
 * sets the header's top padding, and mState picks the arrow, spinner and tip text. Releasing past
 * the header's height sets REFRESHING and calls onListViewRefresh; the caller must then call
 * onRefreshComplete to hide the header. Bringing the footer into view or tapping it calls
 * onListViewLoadMore once, and onLoadMoreComplete must run before another load can start.
 */
package com.ixdavan.lib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdavan.lib.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 带下拉刷新和加载更多的ListView
 * <p/>
 * 第一行是下拉刷新的头部（framework_pull_refresh_head），所以 onItemClick 的 position 比数据下标大 1；
 * 最后一行是加载更多（framework_pull_refresh_load_more），setCanLoadMore(true) 时显示，
 * 滚动到底部或点击它时加载更多。
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface PullRefreshListener {
		/**
		 * 下拉刷新
		 */
		void onListViewRefresh();

		/**
		 * 加载更多
		 */
		void onListViewLoadMore();
	}

	/**
	 * 手指移动距离与头部拉出距离之比
	 */
	private static final int RATIO = 3;

	/**
	 * DONE means the header is hidden. PULL_TO_REFRESH means it is dragged less than its height,
	 * RELEASE_TO_REFRESH means at least its height, and REFRESHING lasts until onRefreshComplete.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	/**
	 * Measured once in init, before the header is attached; a top padding of minus this value
	 * pushes the whole header above the list's top.
	 */
	private int mHeadHeight;

	private View mFootView;
	private ProgressBar mFootProgressBar;
	private TextView mPromptTextView;

	private PullRefreshListener mListener;
	private int mState = DONE;
	private boolean mCanRefresh;
	private boolean mCanLoadMore;
	private boolean mLoadingMore;
	/**
	 * 上次回调时最后一行是否可见
	 */
	private boolean mAtEnd;

	/**
	 * 本次触摸是否从列表顶部开始记录下拉距离
	 */
	private boolean mTracking;
	private float mStartY;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflating against the list without attaching gives the header layout params, which
		// measureView needs before addHeaderView.
		mHeadView = inflater.inflate(R.layout.framework_pull_refresh_head, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		measureView(mHeadView);
		mHeadHeight = mHeadView.getMeasuredHeight();
		// 头部默认藏在列表顶部之上，下拉时减小上边距把它拉出来
		setHeadPadding(-mHeadHeight);
		updateHeadView();
		addHeaderView(mHeadView, null, false);

		// 外面包一层，隐藏“加载更多”时这一行高度为 0
		FrameLayout footer = new FrameLayout(context);
		mFootView = inflater.inflate(R.layout.framework_pull_refresh_load_more, footer, false);
		footer.addView(mFootView);
		mFootProgressBar = (ProgressBar) mFootView.findViewById(R.id.progressBar);
		mPromptTextView = (TextView) mFootView.findViewById(R.id.prompt_textView);
		mFootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		updateFootView();
		addFooterView(footer, null, false);

		// The list is its own scroll listener; a caller that sets another OnScrollListener
		// replaces it, and automatic load-more then stops.
		setOnScrollListener(this);
	}

	public void setPullRefreshListener(PullRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 是否允许下拉刷新（包括 triggerRefresh）
	 */
	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	/**
	 * 是否还有更多数据：false 时隐藏“加载更多”
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		updateFootView();
	}

	/**
	 * 代码触发一次刷新，回调 onListViewRefresh
	 * 
	 * @param showHeader 是否回到顶部并显示“正在刷新”的头部
	 */
	public void triggerRefresh(boolean showHeader) {
		if (!mCanRefresh) {
			return;
		}
		if (showHeader) {
			setSelection(0);
		}
		// startRefresh sets REFRESHING and calls the listener whatever the current state.
		startRefresh(showHeader);
	}

	/**
	 * 刷新结束，收起头部
	 * 
	 * @param lastUpdated 显示在“最后更新”后面的文字，null 时为当前时间
	 */
	public void onRefreshComplete(String lastUpdated) {
		if (lastUpdated == null) {
			lastUpdated = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
		}
		mLastUpdatedTextView.setText(getContext().getString(R.string.framework_pull_refresh_last_updated, lastUpdated));
		mLastUpdatedTextView.setVisibility(View.VISIBLE);
		mState = DONE;
		updateHeadView();
		setHeadPadding(-mHeadHeight);
	}

	/**
	 * 加载更多结束
	 */
	public void onLoadMoreComplete() {
		mLoadingMore = false;
		updateFootView();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 按下的位置可能在可点击的子项上，此时 onTouchEvent 收不到 DOWN，在这里记下起点
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startTracking(ev.getY());
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCanRefresh) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startTracking(ev.getY());
					break;
				case MotionEvent.ACTION_MOVE:
					if (!mTracking) {
						// If the drag began below the top and the list has since reached row 0,
						// tracking starts here, measuring the pull from this point.
						startTracking(ev.getY());
					}
					if (mTracking && mState != REFRESHING) {
						// Example with a 60 px header: a finger moved 150 px gives pull 50,
						// padding -10 and PULL_TO_REFRESH; at 180 px, pull 60 gives padding 0 and
						// RELEASE_TO_REFRESH; further dragging adds top padding beyond the
						// header's height.
						int pull = (int) ((ev.getY() - mStartY) / RATIO);
						if (pull > 0) {
							mState = pull >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
							updateHeadView();
							setHeadPadding(pull - mHeadHeight);
							setSelection(0);
						} else if (mState != DONE) {
							mState = DONE;
							updateHeadView();
							setHeadPadding(-mHeadHeight);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Only a real ACTION_UP past the threshold starts a refresh; CANCEL, or
					// letting go short of it, snaps the header back.
					if (mState == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
						startRefresh(true);
					} else if (mState != REFRESHING && mState != DONE) {
						mState = DONE;
						updateHeadView();
						setHeadPadding(-mHeadHeight);
					}
					mTracking = false;
					break;
				default:
					break;
			}
		}
		// super always runs, so the list still scrolls and delivers clicks during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 有数据且最后一行（加载更多）刚变为可见时加载。每次布局都会回调这里，所以只在变为可见时加载一次，
		// 加载失败后点击底部重试
		boolean atEnd = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount;
		// Example: with one header, one footer and 12 data rows the total is 14; first visible 8
		// plus 6 visible reaches 14, so atEnd is true. With no data rows the total is 2 and atEnd
		// stays false.
		if (atEnd && !mAtEnd) {
			// 这里在布局过程中，加载放到布局之后
			post(new Runnable() {
				@Override
				public void run() {
					loadMore();
				}
			});
		}
		// Stored on every call, so the footer must leave the screen and come back before scrolling
		// triggers another load; tapping the footer does not depend on this.
		mAtEnd = atEnd;
	}

	private void startTracking(float y) {
		// Only a touch made while row 0 is the first visible row starts a pull, so a drag in the
		// middle of the list just scrolls.
		if (getFirstVisiblePosition() == 0) {
			mTracking = true;
			mStartY = y;
		}
	}

	private void startRefresh(boolean showHeader) {
		mState = REFRESHING;
		updateHeadView();
		// With showHeader false the header stays hidden, but the REFRESHING state still blocks
		// pulls and loadMore until onRefreshComplete.
		setHeadPadding(showHeader ? 0 : -mHeadHeight);
		if (mListener != null) {
			mListener.onListViewRefresh();
		}
	}

	private void loadMore() {
		// Scroll triggers and footer taps share this check: no load while one is pending, during a
		// refresh, or when no more data is allowed.
		if (!mCanLoadMore || mLoadingMore || mState == REFRESHING) {
			return;
		}
		mLoadingMore = true;
		updateFootView();
		if (mListener != null) {
			mListener.onListViewLoadMore();
		}
	}

	private void updateHeadView() {
		switch (mState) {
			case RELEASE_TO_REFRESH:
				mArrowImageView.setVisibility(View.VISIBLE);
				mArrowImageView.setRotation(180);
				mHeadProgressBar.setVisibility(View.GONE);
				mTipsTextView.setText(R.string.framework_pull_refresh_loosen_refresh);
				break;
			case REFRESHING:
				mArrowImageView.setVisibility(View.GONE);
				mHeadProgressBar.setVisibility(View.VISIBLE);
				mTipsTextView.setText(R.string.framework_pull_refresh_refreshing);
				break;
			default:
				mArrowImageView.setVisibility(View.VISIBLE);
				mArrowImageView.setRotation(0);
				mHeadProgressBar.setVisibility(View.GONE);
				mTipsTextView.setText(R.string.framework_pull_refresh_pull_down_refresh);
				break;
		}
	}

	private void updateFootView() {
		if (!mCanLoadMore) {
			// The wrapper row stays in the list, so getFooterViewsCount still counts it in
			// onScroll.
			mFootView.setVisibility(View.GONE);
			return;
		}
		mFootView.setVisibility(View.VISIBLE);
		mFootProgressBar.setVisibility(mLoadingMore ? View.VISIBLE : View.GONE);
		mPromptTextView.setText(mLoadingMore ? R.string.framework_pull_refresh_loading
				: R.string.framework_pull_refresh_load_more);
	}

	private void setHeadPadding(int top) {
		mHeadView.setPadding(mHeadView.getPaddingLeft(), top, mHeadView.getPaddingRight(),
				mHeadView.getPaddingBottom());
	}

	/**
	 * 在加入列表之前量出头部的高度
	 */
	private static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int heightSpec = p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}
}
