package com.gs.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.gs.view.MyViewPager_new;

/**
 * ViewPager placed inside a scrolling page: it keeps the swipe from its parents while touched (as
 * MyViewPager_new does) and, when its height is not fixed, is as tall as its tallest page.
 */
public class ChildViewPage extends MyViewPager_new {

	public ChildViewPage(Context context) {
		super(context);
	}

	public ChildViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// the first pass also creates the pages
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int childWidth = MeasureSpec.makeMeasureSpec(
					getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
					height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
		}
	}
}
