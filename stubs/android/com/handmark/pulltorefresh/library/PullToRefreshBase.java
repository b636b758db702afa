// Stand-in for the pull-to-refresh library's PullToRefreshBase: a layout holding the refreshable view. A drag
// down at its top or up at its end (or pullDown()/pullUp()) calls the refresh listener, as the mode allows,
// and it stays refreshing until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private CharSequence lastUpdatedLabel;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/**
	 * The proxy only stores the label for getLastUpdatedLabel; the real one writes it into the
	 * header and footer views.
	 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				lastUpdatedLabel = label;
			}
		};
	}

	public final CharSequence getLastUpdatedLabel() {
		return lastUpdatedLabel;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void onRefreshComplete() {
		refreshing = false;
	}

	/** What a pull down from the start does. */
	public final boolean pullDown() {
		if (refreshing || listener == null || (mode != Mode.PULL_FROM_START && mode != Mode.BOTH)) {
			return false;
		}
		refreshing = true;
		listener.onPullDownToRefresh(this);
		return true;
	}

	/** What a pull up from the end does. */
	public final boolean pullUp() {
		if (refreshing || listener == null || (mode != Mode.PULL_FROM_END && mode != Mode.BOTH)) {
			return false;
		}
		refreshing = true;
		listener.onPullUpToRefresh(this);
		return true;
	}

	/**
	 * Only the distance from press to release counts, past the touch slop, and the event still
	 * goes on to the child; the real view follows the drag and refreshes once it is pulled past
	 * the header's size.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dy = event.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dy > slop && isReadyForPullStart()) {
				pullDown();
			} else if (dy < -slop && isReadyForPullEnd()) {
				pullUp();
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
