package com.gs.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-up-to-load ScrollView of the pages: LoadScrollView under this name (its CHANGE_NUM and
 * behaviour); CustomScrollView.LoadMore is LoadScrollView.LoadMore under this name.
 */
public class CustomScrollView extends LoadScrollView {

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface LoadMore extends LoadScrollView.LoadMore {
	}
}
