package com.gs.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner ViewPager for use inside another pager or a scroll view: while a finger is on it, the
 * parents do not take the gesture, so a swipe turns the banner and not the outer page.
 */
public class MyViewPager_new extends ViewPager {

	public MyViewPager_new(Context context) {
		super(context);
	}

	public MyViewPager_new(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			int action = ev.getAction();
			getParent().requestDisallowInterceptTouchEvent(
					action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
