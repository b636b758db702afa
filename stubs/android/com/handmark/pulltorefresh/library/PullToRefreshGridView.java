// Stand-in for the pull-to-refresh library's PullToRefreshGridView: a real GridView (given the layout's
// attributes, e.g. numColumns) inside a PullToRefreshBase.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView grid = new GridView(context, attrs);
		grid.setId(View.NO_ID);
		return grid;
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView grid = getRefreshableView();
		return grid.getChildCount() == 0
				|| (grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView grid = getRefreshableView();
		ListAdapter adapter = grid.getAdapter();
		// Ready as soon as the last item is on screen, even in part; the real view also needs that
		// item's bottom fully shown.
		return adapter == null || adapter.isEmpty() || grid.getLastVisiblePosition() >= adapter.getCount() - 1;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
