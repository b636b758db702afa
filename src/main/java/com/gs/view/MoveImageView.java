/*
 * An ImageView that moves by setting its frame directly. autoMouse takes a touch event and, on a
 * move, places the view so its bottom-left corner sits at the touch point, returning true only
 * then; the caller chooses which events to pass in.
 */
package com.gs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MoveImageView extends ImageView
{

	private float radius = 50;
	private Boolean isHD = false;
	int tux = 0;
	int tuy = 0;
	float x = 0.0f;
	float y = 0.0f;

	public MoveImageView(Context context)
	{
		super(context);

	}

	public MoveImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MoveImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
	}

	public void setLocation(int x, int y)
	{
		System.out.println("=======Move====Width==>>>>" + getWidth());
		System.out.println("=======Move====Height==>>>>" + getHeight());
		// setFrame sets the bounds without a layout pass, so a later layout of the parent can move
		// the view again. Example: x 100, y 400 and height 80 give top 320 and bottom 400.
		this.setFrame(x, y - getHeight(), getWidth() + x, y);
	}

	public boolean autoMouse(MotionEvent event)
	{
		boolean rb = false;
		x = event.getX();
		y = event.getY();
		int action = event.getAction();
		switch (action)
		{
			case MotionEvent.ACTION_MOVE:
				System.out.println("========XXXXX===>>>>" + event.getX());
				System.out.println("========YYYYY===>>>>" + event.getY());
				setLocation((int) event.getX(), (int) event.getY());

				rb = true;
				break;
		}
		return rb;
	}

	private void compareCricle(float x, float y)
	{
		System.out.println("=======Move==33==Width==>>>>" + tux);
		System.out.println("=======Move==33==Height==>>>>" + tuy);
		// Sets isHD when the point lies within 50 pixels of (tux, tuy); nothing here clears it.
		double tx = Math.sqrt(Math.pow(Math.abs(x - tux), 2) + Math.pow(Math.abs(y - tuy), 2));
		if (tx < radius)
		{
			isHD = true;
		}
	}
}
