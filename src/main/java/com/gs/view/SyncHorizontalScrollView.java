package com.gs.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * Horizontal tab strip that shows its left/right arrows only while there is more to scroll that
 * way. setSomeParam gives the strip's content (whose width is compared with the screen) and the
 * two arrows.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View view;
	private ImageView leftImage;
	private ImageView rightImage;
	private int windowWidth = 0;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWidth = dm.widthPixels;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (view == null || leftImage == null || rightImage == null) {
			return;
		}
		// 内容不比屏幕宽时两个箭头都不显示
		if (view.getWidth() <= windowWidth) {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			return;
		}
		leftImage.setVisibility(l <= 0 ? View.GONE : View.VISIBLE);
		rightImage.setVisibility(l + getWidth() >= view.getWidth() ? View.GONE : View.VISIBLE);
	}
}
