/*
 * Adds pull-down refresh and pull-up load-more to a list by resizing a header row and padding a
 * footer hint while the finger moves. onTouchEvent grows the header at the top, or the footer's
 * bottom padding at the end, and on release either starts the action through IXListViewListener or
 * springs back. The page answers onRefresh with stopRefresh and onLoadMore with stopLoadMore,
 * since the refreshing and loading flags block new pulls until then. Scroll events reach this view
 * first and are passed on to the listener given to setOnScrollListener.
 */
package com.gs.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. The header row is always position 0 (its height
 * grows while pulling down at the top); the footer row is added once with the adapter and
 * starts a load when tapped or pulled up at the bottom.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Finger travel is divided by this, so a 90-pixel drag changes the header height or footer
	 * padding by 50 pixels.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	/**
	 * -1 marks no gesture under way; the next event then takes its raw Y as the starting point.
	 */
	private float mLastY = -1;

	// 头部
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Both the height the header content keeps and the height the header must pass on release to
	 * refresh; the header is also held at it while refreshing.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private TextView mFooterHint;
	/**
	 * Footer padding beyond its 12dp base that a pull up must exceed to start a load.
	 */
	private int mPullLoadDistance;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mFootVisible = true;
	private boolean mHasData = true;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Registers with super because the overridden setOnScrollListener only stores the outside
		// listener, which this view then forwards to.
		super.setOnScrollListener(this);
		mHeaderHeight = dp(60);
		mPullLoadDistance = dp(50);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.BOTTOM);
		// Height 0 keeps the header collapsed until a pull; bottom gravity makes its fixed-height
		// content appear from below as the header grows.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setTextColor(Color.DKGRAY);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextColor(Color.GRAY);
		mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mHeaderTime.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterHint = new TextView(context);
		mFooterHint.setTextColor(Color.DKGRAY);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooterHint.setPadding(0, dp(12), 0, dp(12));
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		updateFooter();
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: at density 1.5, dp(60) is 90 + 0.5 = 90.5, truncated to 90.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, so it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Clears a pending load so the footer does not keep the loading text.
			mPullLoading = false;
		}
		updateFooter();
	}

	/** Shows or hides the header's texts; pulling still refreshes when enabled. */
	public void setHeadViewVisible(boolean visible) {
		mHeaderContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setFootViewVisible(boolean visible) {
		mFootVisible = visible;
		updateFooter();
	}

	/** False makes the footer say there is nothing more to load. */
	public void setIsHasData(boolean hasData) {
		mHasData = hasData;
		updateFooter();
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
		mHeaderTime.setVisibility(time == null || time.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		mHeaderHint.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		// Resets the footer padding to its base as well, in case a pull left it stretched.
		mFooterHint.setPadding(0, dp(12), 0, dp(12));
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void updateFooter() {
		// Hidden wins over loading, and loading wins over the two has-data texts.
		if (!mEnablePullLoad || !mFootVisible) {
			mFooterHint.setVisibility(View.GONE);
			return;
		}
		mFooterHint.setVisibility(View.VISIBLE);
		if (mPullLoading) {
			mFooterHint.setText("正在加载...");
		} else if (mHasData) {
			mFooterHint.setText("查看更多");
		} else {
			mFooterHint.setText("没有更多数据了");
		}
	}

	private void setHeaderHeight(int height) {
		// Negative heights come from dragging back past the start and clamp to collapsed.
		if (height < 0) {
			height = 0;
		}
		android.view.ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText("正在刷新...");
		setHeaderHeight(mHeaderHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards against a second start while loading, for example a tap on the footer during a
		// load started by a pull.
		if (!mEnablePullLoad || !mFootVisible || mPullLoading) {
			return;
		}
		mPullLoading = true;
		updateFooter();
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y, so resizing the header or scrolling the list does not move the
			// reference point.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows the finger only at the top and while it is open or the finger
			// moves down; from 0, a 36-pixel move down makes it 20 pixels high.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 下拉：头部随手指变高
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
				// Keeps the header row at the top, and returning true stops the list from
				// scrolling with the same move.
				setSelection(0);
				return true;
			} else if (mEnablePullLoad && mFootVisible && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1
					&& (mFooterHint.getPaddingBottom() > dp(12) || deltaY < 0)) {
				// 上拉：底部留白随手指变大
				int bottom = (int) (mFooterHint.getPaddingBottom() - deltaY / OFFSET_RADIO);
				// Pushing back down past the start clamps to the base padding.
				if (bottom < dp(12)) {
					bottom = dp(12);
				}
				// getCount includes header and footer, so this runs once the footer row is
				// visible; at density 2 the base is 24 and the load distance 100, so pulling up
				// 216 pixels gives padding 144, 120 over base, and the hint asks to release.
				mFooterHint.setPadding(0, dp(12), 0, bottom);
				mFooterHint.setText(bottom - dp(12) > mPullLoadDistance ? "松开加载更多" : "查看更多");
			}
			break;
		default:
			// Every action other than down and move, such as up or cancel, ends the gesture here.
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
				// Released past the threshold starts a refresh; otherwise the header springs back
				// to 0.
				if (getHeaderHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mFooterHint.getPaddingBottom() > dp(12)) {
				// Decided before the padding is reset, since the reset erases the pulled distance.
				boolean load = mFooterHint.getPaddingBottom() - dp(12) > mPullLoadDistance;
				mFooterHint.setPadding(0, dp(12), 0, dp(12));
				if (load) {
					startLoadMore();
				} else {
					// Restores the normal hint after a pull too short to load.
					updateFooter();
				}
			}
			break;
		}
		// Apart from a consumed header move, the list still handles every event itself.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
