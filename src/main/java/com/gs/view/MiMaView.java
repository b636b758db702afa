/*
 * Draws six bordered square boxes in a row across the view, like a six-digit code field, and puts
 * a black dot in the first numCrile of them. Sizes come from the measured size on the first draw.
 * setNumCrile changes the count and asks for a redraw through postInvalidate, which can be called
 * off the UI thread.
 */
package com.gs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MiMaView extends View
{
	private Paint paint;
	private Paint whitePaint;
	private float width;
	private float heigh;
	private float cx;
	private float cy;
	private float radius;
	private float space;
	private final float rectSpace = 1;
	private boolean isInit = true;
	private int numCrile = 0;
	private Paint rectPaint;

	public MiMaView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MiMaView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MiMaView(Context context)
	{
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (isInit)
			init();
		// Each box is a grey square of side space, centred vertically and overdrawn by a white
		// square inset by 1 pixel, leaving a grey border. Example: width 600 gives space 100 and
		// dots of radius about 16.7 centred at x 50, 150, 250 and so on.
		for (int i = 0; i < 6; i++)
		{
			canvas.drawRect((int) (space * (i)), (int) (cy - space / 2), (int) (space * (i + 1)), (int) (cy + space / 2), rectPaint);
			canvas.drawRect((int) (space * (i) + 1), (int) (cy - space / 2 + 1), (int) (space * (i + 1) - 1), (int) (cy + space / 2 - 1),
					whitePaint);
			// A count above 6 fills all six boxes; 0 or less fills none.
			if (i < numCrile)
				canvas.drawCircle((cx + i * space), cy, radius, paint);
		}
	}

	private void init()
	{
		width = getMeasuredWidth();
		heigh = getMeasuredHeight();
		cy = heigh / 2;
		cx = width / 12;
		space = width / 6;
		radius = width / 36;
		paint = new Paint();
		whitePaint = new Paint();
		rectPaint = new Paint();
		rectPaint.setColor(0xff888888);
		whitePaint.setColor(0xffffffff);
		paint.setColor(0xff000000);
		isInit = false;
	}

	public void setNumCrile(int num)
	{
		this.numCrile = num;
		postInvalidate();
	}
}
