package com.gs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Ring (or pie) chart: one segment per share, clockwise from the top, each share a percentage of
 * the full circle in the colour resource at the same index. The lists are kept, so after they are
 * refilled setinvalidate() redraws.
 */
public class RingView extends View {

	private List<Integer> colorList;
	private List<Float> rateList;
	private boolean isRing = true;
	private boolean isShowRate = true;
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RingView(Context context) {
		super(context);
	}

	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param colorList  colour resource ids
	 * @param rateList   shares in percent
	 * @param isRing     true draws a ring, false a filled pie
	 * @param isShowRate true writes each share's percentage on its segment
	 */
	public void setShow(List<Integer> colorList, List<Float> rateList, boolean isRing, boolean isShowRate) {
		this.colorList = colorList;
		this.rateList = rateList;
		this.isRing = isRing;
		this.isShowRate = isShowRate;
		invalidate();
	}

	public void setinvalidate() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (colorList == null || rateList == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= 0) {
			return;
		}
		float stroke = isRing ? size / 6f : 0;
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = size / 2f - stroke / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		arcPaint.setStyle(isRing ? Paint.Style.STROKE : Paint.Style.FILL);
		arcPaint.setStrokeWidth(stroke);
		textPaint.setColor(isRing ? Color.DKGRAY : Color.WHITE);
		textPaint.setTextSize(10 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);

		float start = -90;
		int n = Math.min(colorList.size(), rateList.size());
		for (int i = 0; i < n; i++) {
			Float rate = rateList.get(i);
			if (rate == null || rate.isNaN() || rate.isInfinite() || rate <= 0) {
				continue;
			}
			float sweep = rate * 360f / 100f;
			arcPaint.setColor(getResources().getColor(colorList.get(i)));
			canvas.drawArc(oval, start, sweep, !isRing, arcPaint);
			if (isShowRate) {
				double mid = Math.toRadians(start + sweep / 2);
				float r = isRing ? radius : radius * 0.6f;
				canvas.drawText(String.format("%.0f%%", rate), cx + (float) (r * Math.cos(mid)),
						cy + (float) (r * Math.sin(mid)) + textPaint.getTextSize() / 3, textPaint);
			}
			start += sweep;
		}
	}
}
