package com.gs.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that shows all its rows and does not scroll by itself.
 */
public class NoScollListView extends ListView {

	public NoScollListView(Context context) {
		super(context);
	}

	public NoScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Unless the height is fixed, ask for room for every row so it never scrolls itself.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
