/*
 * Watches touches for a mostly horizontal drag to the right. onInterceptTouchEvent lets events
 * pass to the children until the finger has moved right by more than the touch slop and by more
 * than it moved vertically; it then takes the gesture, and onTouchEvent reports the rightward
 * distance on release. Both methods record the start point and clear sliding on ACTION_DOWN.
 */
package com.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Right-side panel that reports a swipe to the right (the gesture that closes it) through
 * MySlideListener.slide with the distance moved; taps still reach its children.
 */
public class MyRightView extends LinearLayout {

	private MySlideListener mySlide;
	private float downX, downY;
	private boolean sliding;
	private int touchSlop;

	public MyRightView(Context context) {
		super(context);
		init(context);
	}

	public MyRightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyRightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMySlide(MySlideListener mySlide) {
		this.mySlide = mySlide;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			sliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// A leftward or mostly vertical move never intercepts, so lists and buttons inside
			// keep working.
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				sliding = true;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			sliding = false;
			// Returning true on down keeps the later move and up events coming here when no child
			// took the touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				sliding = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			float x = ev.getX() - downX;
			// Short or leftward drags report nothing; for example, with a slop of 16 px, a 200 px
			// drag to the right calls slide(200).
			if (sliding && x > touchSlop && mySlide != null) {
				mySlide.slide(x);
			}
			sliding = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface MySlideListener {
		public void slide(float x);
	}
}
