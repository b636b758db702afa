package com.gs.view;

import android.content.Context;
import android.util.AttributeSet;

import com.gs.custom_ui.NoScollListView;

/**
 * ListView that shows all its rows, for a list nested in a list row.
 */
public class ZListView extends NoScollListView {

	public ZListView(Context context) {
		super(context);
	}

	public ZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
