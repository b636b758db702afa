package com.gs.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that holds list rows inside a ScrollView (layout linearlayoutforlist).
 */
public class LinearLayoutForList extends LinearLayout {

	public LinearLayoutForList(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
