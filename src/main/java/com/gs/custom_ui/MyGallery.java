/*
 * Turns every fling on the gallery into one arrow-key step, so a swipe moves exactly one picture.
 */
package com.gs.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves one picture per fling instead of sliding through several.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A swipe to the right sends the left key; any other fling, or one missing an event, sends
		// the right key.
		int keyCode = (e1 != null && e2 != null && e2.getX() > e1.getX())
				? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}
}
