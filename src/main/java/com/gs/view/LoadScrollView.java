/*
 * A ScrollView that turns an upward pull at the bottom of its content into a load-more gesture.
 * While scrolled to the bottom, move events measure how far the finger has risen since the bottom
 * was reached and pass that distance, capped at CHANGE_NUM, to LoadMore.change. On lift,
 * LoadMore.load gets whether the pull went past CHANGE_NUM, or false if the view is no longer at
 * the bottom.
 */
package com.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class LoadScrollView extends ScrollView
{
	private float cury;
	private float downy;
	private LoadMore listener;
	private boolean isLoad = false;
	/**
	 * True until the first move seen at the bottom, which then resets downy so the pull is
	 * measured from that point.
	 */
	private boolean down = true;
	/**
	 * Pull distance in pixels that counts as a load request; being static, it is shared by every
	 * instance.
	 */
	public static float CHANGE_NUM = 100f;

	public LoadScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public LoadScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LoadScrollView(Context context)
	{
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		System.err.println("action" + action);
		cury = event.getY();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				downy = cury;
				break;
			case MotionEvent.ACTION_UP:
				if (isDown())
				{
					if (listener != null)
					{
						listener.load(isLoad);
					}
				}
				else
				{
					if (listener != null)
					{
						listener.load(false);
					}
				}
				// Reset for the next gesture.
				down = true;
				isLoad = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (isDown())
				{
					if (down)
					{

						downy = cury;
						down = false;
					}
					// Example: downy 900 and cury 780 give a pull of 120, over 100, so isLoad is
					// set and change receives 100.
					if (downy - cury > CHANGE_NUM)
					{
						isLoad = true;
					}
					else
					{
						isLoad = false;
					}
					if (listener != null)
					{
						if (downy - cury > 0)
						{
							if (downy - cury < CHANGE_NUM)
								listener.change(downy - cury);
							else
							{
								listener.change(CHANGE_NUM);
							}
						}
						// Consuming the move here, at the bottom and with a listener set, keeps
						// ScrollView from handling that event.
						return true;
					}
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	private boolean isDown()
	{
		// At the bottom when the last child's bottom edge equals height plus scroll offset.
		// Example: child bottom 2000, height 800 and scrollY 1200 give 0. The view needs at least
		// one child.
		View view = this.getChildAt(this.getChildCount() - 1);
		int d = view.getBottom();
		d -= (this.getHeight() + this.getScrollY());
		return d == 0;
	}

	public void setload(LoadMore listener)
	{
		this.listener = listener;
	}

	public interface LoadMore
	{
		public void load(boolean isLoad);

		public void change(float change);
	}
}
