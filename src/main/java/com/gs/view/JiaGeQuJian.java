/*
 * Draws a horizontal price-range slider with two round thumbs on a track and lets the user drag
 * either one. Geometry is set up on the first onDraw from the measured size. Touch events move the
 * held thumb's x position (sx or ex). Each draw converts both positions back to integers in
 * min..max, and a finger lift reports the values from the last draw to a MyMinAndMax listener.
 * setStartAndEnd must run before the first draw for a preset range to place the thumbs.
 */
package com.gs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class JiaGeQuJian extends View
{
	private Paint paint = new Paint();
	private Paint circlePaint = new Paint();
	private Paint notPaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint circlePaint1 = new Paint();
	/**
	 * Left end of the track in pixels; init sets end to width minus 20, leaving a 20-pixel margin
	 * on each side.
	 */
	private float start = 20;
	private float end ;
	private float sy ;
	private float heigh;
	private float sx = 0;
	private float ex = 0;
	private float ey ;
	/**
	 * Vertical centre of the track; sy and ey copy it for the thumb hit tests.
	 */
	private float sp ;
	private float radius = 20;
	private float width;
	private float tmpx;
	private float tmpy;
	/**
	 * 0 when no thumb is held, 1 for the start thumb, 2 for the end thumb; set by compareCricle on
	 * a press.
	 */
	private int state = 0;
	private boolean isInit = true;
	/**
	 * True only while a press began on a thumb; move events do nothing otherwise.
	 */
	private boolean isHD = false;
	private int min = 0;
	private int max = 2000;
	private int startValue = 0;
	private int endValue = 0;
	private MyMinAndMax listener;
	public JiaGeQuJian(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public JiaGeQuJian(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public JiaGeQuJian(Context context)
	{
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (isInit)
			init(canvas);
		// The track is three 6-pixel-high bars: grey left of the start thumb, orange between the
		// thumbs, grey right of the end thumb.
		canvas.drawRect(start, sp + 3, sx, sp - 3, notPaint);
		canvas.drawRect(sx, sp + 3, ex, sp - 3, paint);
		canvas.drawRect(ex, sp + 3, end, sp - 3, notPaint);
		// Each thumb is a grey circle 2 pixels larger with a white circle drawn over it, leaving a
		// grey ring.
		canvas.drawCircle(sx, sp, radius + 2, circlePaint1);
		canvas.drawCircle(sx, sp, radius, circlePaint);
		canvas.drawCircle(ex, sp, radius + 2, circlePaint1);
		canvas.drawCircle(ex, sp, radius, circlePaint);
		// Linear map from pixel to value. Example: width 540 gives start 20 and end 520; with min
		// 0, max 2000 and sx 145, the value is 2000*125/500 + 0 = 500.
		startValue = (int) ((max - min) * (sx - start) / (end - start)) + min;
		canvas.drawText(startValue + "", start, sp - radius - 10, textPaint);
		endValue = (int) ((max - min) * (ex - start) / (end - start) + min);
		// The end label sits near the right end of the track, not above the end thumb.
		canvas.drawText(endValue + "", end - radius - 20, sp - radius - 10, textPaint);
	}

	/**
	 * startFraction and endFraction are track fractions from 0 to 1. The defaults of 0 and 1 place the thumbs at
	 * both ends. They are read only here, so values set after the first draw do not move the
	 * thumbs.
	 */
	private void init(Canvas canvas)
	{
		width = getMeasuredWidth();
		heigh = getHeight();
		sp = heigh / 2;
		end = width - 20;
		sy = sp;
		ey = sp;
		// Example: endFraction 0.75 on a track from 20 to 520 puts ex at 500*0.75 + 20 = 395.
		ex = (end - start) * endFraction + start;
		sx = (end - start) * startFraction + start;
		if (startValue == 0)
			startValue = min;
		if (endValue == 0)
			endValue = max;
		notPaint.setColor(0xffa8a8a8);
		circlePaint.setColor(0xffffffff);
		circlePaint1.setColor(0xffa8a8a8);
		paint.setColor(0xffff8000);
		textPaint.setTextSize(25);
		isInit = false;
	}

	private float startFraction = 0;
	private float endFraction = 1;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		System.err.println("action" + action);
		tmpx = event.getX();
		tmpy = event.getY();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				compareCricle(tmpx, tmpy);
				break;
			case MotionEvent.ACTION_MOVE:
				if (isHD)
				{
					if (state == 1)
					{
						// The start thumb moves only while the finger stays more than 40 pixels
						// left of the end thumb, which keeps the thumbs apart; a closer move
						// leaves sx unchanged, and a move left of start clamps to start.
						if (ex - tmpx > 40)
						{
							if (tmpx > start)
								sx = tmpx;
							else
								sx = start;
						}
					}
					else if (state == 2)
					{
						// Mirror rule for the end thumb: it must stay more than 40 pixels right of
						// the start thumb and clamps at end.
						if (tmpx - sx > 40)
						{
							if (tmpx < end)
								ex = tmpx;
							else
								ex = end;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Lifting clears the grab, so the next press must land on a thumb again; the
				// listener is called on every lift, dragged or not.
				isHD = false;
				state = 0;
				if (listener != null)
				{
					// startValue and endValue are the values computed on the last draw.
					listener.getData(startValue, endValue);
				}
				break;
		}
		// Every event redraws, and each draw recomputes startValue and endValue from the thumb
		// positions.
		invalidate();
		// Returning true for the press is needed to receive the move and lift events that follow
		// it.
		return true;
	}

	private void compareCricle(float x, float y)
	{
		// Distance from the touch to the start thumb's centre; within radius the thumb is grabbed.
		// The start thumb is tested first, so it wins when a touch is near both.
		double tx = Math.sqrt(Math.pow(Math.abs(x - sx), 2) + Math.pow(Math.abs(y - sy), 2));
		if (tx < radius)
		{
			isHD = true;
			state = 1;
		}
		else
		{
			tx = Math.sqrt(Math.pow(Math.abs(x - ex), 2) + Math.pow(Math.abs(y - ey), 2));
			if (tx < radius)
			{
				isHD = true;
				state = 2;
			}
		}
	}

	/**
	 * start and end are the chosen values, and start_old and end_old are the full range. Example:
	 * range 0..2000 with 500..1500 chosen gives startFraction 0.25 and endFraction 0.75. end_old must differ from
	 * start_old.
	 */
	public void setStartAndEnd(int start, int end, int start_old, int end_old)
	{
		setMax(start_old, end_old);
		startFraction = (float) (start - start_old) / (end_old - start_old);
		endFraction = (float) (end - start_old) / (end_old - start_old);
		startValue = start;
		endValue = end;
	}

	/**
	 * Only stores the bounds; the labels change at the next draw.
	 */
	public void setMax(int min, int max)
	{
		this.max = max;
		this.min = min;
	}

	public void setListener(MyMinAndMax listener)
	{
		this.listener = listener;
	}

	/**
	 * Callback that gets the chosen start and end values when a finger lifts.
	 */
	public interface MyMinAndMax
	{
		public void getData(int min, int max);
	}

}
