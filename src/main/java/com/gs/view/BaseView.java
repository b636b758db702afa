package com.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain base for the app's self-drawn views.
 */
public class BaseView extends View {

	public BaseView(Context context) {
		super(context);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
